package com.welsanor.frsipmobile.aspenconnect.provider;

import androidx.core.content.FileProvider;

/**
 * The app's own file provider class; adds nothing to {@link FileProvider}.
 */
public final class AspenConnectFileProvider extends FileProvider {
}

package com.welsanor.call.more;

/** The more-calls screen of the root layer; the client names its call service. */
public abstract class RootMoreCallsActivity extends FrsipMoreCallsActivity {
}

package unnamed;

public interface ResultCallback {
    void notifyStatus(String permission, boolean status);
}

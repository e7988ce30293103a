package cn.solbevik.hacknesskit;

final class ShowStateTask implements Runnable {
    private VisiHacknessActivity activity;
    private boolean flag;

    ShowStateTask(VisiHacknessActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public final void run() {
        VisiHacknessActivity.showState(activity, flag);
    }
}

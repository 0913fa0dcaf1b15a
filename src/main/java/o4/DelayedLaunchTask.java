/*
 * Runnable that calls loadAfterTime on the launcher it was built with, so that call can be posted
 * or scheduled to run later.
 */
package o4;

import mini.craft.crazy.pocket.edition.broeda.MiniCraftMainActyve;

public final class DelayedLaunchTask implements Runnable {
    private final MiniCraftMainActyve launcher;

    public DelayedLaunchTask(MiniCraftMainActyve launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        launcher.loadAfterTime();
    }
}

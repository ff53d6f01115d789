package vn.syvavia.iclever;

final class Activity_VideoView$6
    implements Runnable
{

    /**
     * Posted work that starts or resumes playback on the owning activity.
     */
    public final void run()
    {
        activity.playVideo();
    }

    final Activity_VideoView activity;

    Activity_VideoView$6(Activity_VideoView activity1)
    {
        activity = activity1;
    }
}

package app.tasks;

/** Told when a transition has completed. */
public interface TransitionListener
{
    void onTransitionComplete();
}

package app.pipeline;

/** What a {@link ControllerFactory} makes. */
public interface Controller
{
}

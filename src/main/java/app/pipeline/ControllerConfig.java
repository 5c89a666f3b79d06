package app.pipeline;

/** What a {@link ControllerFactory} makes its controller from. */
public interface ControllerConfig
{
}

package app.pipeline;

/** What a {@link ControllerFactory} makes its controller from (the supporting-parts issue fills it in). */
public interface ControllerConfig
{
}

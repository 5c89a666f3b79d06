package app.pipeline;

/** What a {@link ControllerFactory} makes (the supporting-parts issue fills it in). */
public interface Controller
{
}

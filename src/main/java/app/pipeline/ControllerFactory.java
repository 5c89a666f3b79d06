package app.pipeline;

/**
 * Creates a {@link Controller} from a {@link ControllerConfig}.
 */
public interface ControllerFactory {

    /** Creates a new {@link Controller} from the given configuration. */
    Controller create(ControllerConfig controllerConfig);
}

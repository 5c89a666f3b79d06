package function;

/** Makes a value when asked. */
public interface Provider
{
    Object invoke();
}

package callbacks;

/** Receives the result of work done elsewhere. */
public interface OnResultListener<T>
{
    void onResult(T result);
}

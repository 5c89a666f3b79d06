package app.tasks;

public interface ExportCallback
{
    void onSuccess(Object result);

    void onError(Throwable error);
}

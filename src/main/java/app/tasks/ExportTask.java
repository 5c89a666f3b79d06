package app.tasks;

/** Work that reports its one result, or its failure, to a callback. */
public interface ExportTask
{
    void execute(ExportCallback callback);
}

package app.view;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * A layout inflater that creates custom views (names with a dot) itself when the factories give none: directly
 * with a clone for the asked context, or by putting that context into its constructor arguments for the call.
 */
public class InflaterImpl extends LayoutInflater
{
    /** Whether the inflater creates custom views itself. */
    public static final class Config
    {
        public final boolean customViewCreation;

        public Config(boolean customViewCreation)
        {
            this.customViewCreation = customViewCreation;
        }
    }

    public final Config config;
    public final boolean directCreation;

    public InflaterImpl(LayoutInflater original, Context context, Config config, boolean directCreation)
    {
        super(original, context);
        this.config = config;
        this.directCreation = directCreation;
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext)
    {
        return new InflaterImpl(this, newContext, config, directCreation);
    }
}

package app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/** A layout inflater factory that wraps another; the two-argument call goes to the four-argument one. */
public abstract class BaseFactoryWrapper implements LayoutInflater.Factory2
{
    public final LayoutInflater.Factory factory;

    protected BaseFactoryWrapper(LayoutInflater.Factory factory)
    {
        this.factory = factory;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs)
    {
        return onCreateView(null, name, context, attrs);
    }
}

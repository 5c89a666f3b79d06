/*
 * Reaches a private LayoutInflater field by name through reflection. NoSuchFieldException goes to
 * the caller when the platform's LayoutInflater has no field of that name.
 */
package util;

import android.view.LayoutInflater;

import java.lang.reflect.Field;

/** Reflection on the layout inflater. */
public final class InflaterFields
{
    private InflaterFields()
    {
    }

    /** LayoutInflater's constructor arguments (the context first), made accessible. */
    public static Field constructorArgsField() throws NoSuchFieldException
    {
        Field field = LayoutInflater.class.getDeclaredField("mConstructorArgs");
        field.setAccessible(true);
        return field;
    }
}

/*
 * Builds a GpuFilter's fragment shader from asset files. onInit reads each named asset as UTF-8
 * and joins them in array order with no separator. It stores the result in shaderSource and only
 * then calls the superclass's onInit, which therefore sees the finished source.
 */
package shader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.gl.GpuFilter;

/** A filter whose fragment shader is read from the app's assets when the filter is first initialised. */
public class ShaderFileFilter extends GpuFilter
{
    public final Context context;
    public final String[] shaderNames;

    public ShaderFileFilter(Context context, String[] shaderNames)
    {
        this.context = context;
        this.shaderNames = shaderNames;
    }

    @Override
    public void onInit()
    {
        StringBuilder source = new StringBuilder();
        for (String name : shaderNames) {
            try (InputStream in = context.getAssets().open(name)) {
                source.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                // A missing or unreadable asset stops initialisation with an unchecked exception
                // naming that asset; an empty name array gives an empty source.
                throw new IllegalStateException("shader asset " + name, e);
            }
        }
        shaderSource = source.toString();
        super.onInit();
    }
}

/*
 * Wraps a view factory so that when it returns nothing for a fully qualified class name, the given
 * inflater builds the view instead, either directly or by briefly swapping the context in the
 * inflater's constructor arguments.
 */
package app.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import util.InflaterFields

class FactoryInflaterWrapper(
    factory: LayoutInflater.Factory2,
    @JvmField val inflater: InflaterImpl,
) : BaseFactoryWrapper(factory) {
    override fun onCreateView(
        parent: View?,
        name: String,
        context: Context,
        attrs: AttributeSet,
    ): View? {
        var inflated = (factory as LayoutInflater.Factory2).onCreateView(parent, name, context, attrs)
        // Only names containing a dot qualify, so "a.b.Custom" is tried but "TextView" is not, and
        // only when the delegate returned null and the config allows it.
        if (inflater.config.customViewCreation && inflated == null && name.indexOf('.') > -1) {
            // Uses a clone bound to the given context unless it equals the inflater's own
            // context.
            inflated = if (inflater.directCreation) {
                (
                    if (run { context != inflater.context }) inflater.cloneInContext(
                        context
                    )
                    else inflater
                    ).createView(name, null, attrs)
            } else {
                // Temporarily put the given context into the inflater's constructor arguments
                val args = InflaterFields.constructorArgsField().get(inflater) as Array<Any>
                // The previous first argument is saved so the finally block restores it whether
                // createView succeeds or throws.
                val originalContext = args[0]
                args[0] = context
                InflaterFields.constructorArgsField().set(inflater, args)
                try {
                    inflater.createView(name, null, attrs)
                } catch (e: ClassNotFoundException) {
                    // A class that can't be found yields null instead of failing inflation.
                    null
                } finally {
                    args[0] = originalContext
                    InflaterFields.constructorArgsField().set(inflater, args)
                }
            }
        }
        return inflated
    }
}

/*
 * Holds the object a fluent builder configures; getTarget returns it in its current state.
 */
package tween;

public abstract class BuilderBase<TBuilder, TBase>
{
    protected TBase target;

    public TBase getTarget() {
        return target;
    }
}

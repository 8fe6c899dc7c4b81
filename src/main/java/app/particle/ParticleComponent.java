/*
 * Base for particle parts. It gives every subclass shared scratch vectors, quaternions, a box and
 * a matrix, plus empty defaults for a, draw and dispose, so subclasses override only what they
 * use.
 */
package app.particle;

import b1.o_2;

import com.badlogic.gdx.math.Matrix4;

import i1.k_2;
import i1.r_2;
import i1.t_2;

public abstract class ParticleComponent implements k_2, r_2.c_2 {
    /**
     * These are static, so every component in the process shares one set, and a value left in one
     * can be overwritten by any other component's code.
     */
    protected static final o_2 tmpVec1 = new o_2();
    protected static final o_2 tmpVec2 = new o_2();
    protected static final o_2 tmpVec3 = new o_2();
    protected static final o_2 tmpVec4 = new o_2();
    protected static final o_2 tmpVec5 = new o_2();
    protected static final o_2 tmpVec6 = new o_2();
    protected static final b1.k_2 tmpQuat1 = new b1.k_2();
    protected static final b1.k_2 tmpQuat2 = new b1.k_2();
    protected static final b1.i tmpBox = new b1.i();
    protected static final Matrix4 tmpMatrix = new Matrix4();


    @Override
    public void a(r_2 json, t_2 data) {

    }

    public void draw(f0.c_2 draw, ParticleEffectData data) {
    }

    @Override
    public void dispose() {
    }
}

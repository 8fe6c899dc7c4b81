/*
 * Holds one particle effect: a name, a fixed time step with its square, a transform, a tint, an
 * emitter, a list of influencers and a renderer. The emitter, influencers and renderer are filled
 * from keyed entries by a, and draw passes the render data to the emitter, then to each
 * influencer, then to the renderer.
 */
package app.particle;

import b1.o_2;

import com.badlogic.gdx.math.Matrix4;

import i1.c_2;
import i1.r_2;
import i1.t_2;

public class ParticleEffect implements r_2.c_2 {

    public String name;

    public float timeStep;
    public float timeStepSqr;
    public Matrix4 transform = new Matrix4();
    public o_2 tint = new o_2(1, 1, 1);

    public v0.a_2 emitter;
    public c_2<w0.a_2> influencers = new c_2<>(true, 3, w0.a_2.class);
    public x0.a_2<?, ?> renderer;

    public ParticleEffect() {
        setTimeStep(1f / 60f);
    }

    /**
     * Keeps timeStepSqr in step with timeStep; for the default of 1/60 the square is 1/3600, about
     * 0.000278.
     */
    private void setTimeStep(float timeStep) {
        this.timeStep = timeStep;
        this.timeStepSqr = timeStep * timeStep;
    }

    @Override
    public void a(r_2 json, t_2 node) {
        name = json.l("name", String.class, node);
        emitter = json.l("emitter", v0.a_2.class, node);
        influencers.b(json.m("influencers", c_2.class, w0.a_2.class, node));
        renderer = json.l("renderer", x0.a_2.class, node);
    }

    public void dispose2() {
        emitter.dispose();
        for (w0.a_2 influencer : influencers)
            influencer.dispose();
    }

    public void draw(f0.c_2 renderData, ParticleEffectData effectData) {
        emitter.draw(renderData, effectData);

        for (w0.a_2 influencer : influencers)
            influencer.draw(renderData, effectData);

        renderer.draw(renderData, effectData);
    }

}

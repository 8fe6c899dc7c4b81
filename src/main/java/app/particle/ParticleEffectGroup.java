/*
 * Groups particle effects so that drawing, asset binding and disposal act on all of them in list
 * order.
 */
package app.particle;

import i1.c_2;
import i1.k_2;

public class ParticleEffectGroup implements k_2 {
    private c_2<ParticleEffect> effects = new c_2<>(true, 3, ParticleEffect.class);

    public void draw(f0.c_2 draw, ParticleEffectData data) {
        for (ParticleEffect effect : effects)
            effect.draw(draw, data);
    }

    public void bindAssets(c_2<u0.a_2<?>> assets) {
        for (ParticleEffect effect : effects) {
            // Assets are tried in order, and the first one the renderer's g accepts ends the
            // search, so later matching assets are ignored for that effect.
            for (u0.a_2<?> asset : assets) {
                if (effect.renderer.g(asset))
                    break;
            }
        }
    }

    @Override
    public void dispose() {
        int count = effects.c;
        for (int i = 0; i < count; i++) {
            effects.get(i).dispose2();
        }
    }
}

/*
 * Loads a particle effect group in two phases keyed by file name. The a method reads the file into
 * ParticleEffectData, queues it in pendingEffects and returns one dependency per listed asset. The
 * d method later takes that queued entry back out, draws its resource and binds any assets
 * supplied in the parameter. Both phases lock pendingEffects while touching it.
 */
package app.particle;

import e0.i;

import i1.b0;
import i1.c_2;
import i1.r_2;

public class ParticleEffectLoader extends g0.b_2<ParticleEffectGroup, ParticleEffectLoader.Parameter> {

    protected c_2<b0.b_2<String, ParticleEffectData<ParticleEffectGroup>>> pendingEffects
            = new c_2<b0.b_2<String, ParticleEffectData<ParticleEffectGroup>>>();

    public static class Parameter extends f0.b_2<ParticleEffectGroup> {
        c_2<u0.a_2<?>> assets;
    }

    public ParticleEffectLoader(g0.e_2 resolver) {
        super(resolver);
    }

    @Override
    public void c(f0.c_2 draw, String fileName, m0.a_2 file, Parameter parameter) {

    }

    /**
     * Relies on a having queued an entry for the same fileName; only the first match is taken and
     * removed, and any others stay queued.
     */
    @Override
    public ParticleEffectGroup d(f0.c_2 draw, String fileName, m0.a_2 file, Parameter parameter) {
        ParticleEffectData<ParticleEffectGroup> data = null;

        synchronized (pendingEffects) {
            for (int i = 0; i < pendingEffects.c; i++) {
                b0.b_2<String, ParticleEffectData<ParticleEffectGroup>> entry = pendingEffects.get(i);
                if (entry.a.equals(fileName)) {
                    data = entry.b;
                    pendingEffects.l(i);
                    break;
                }
            }
        }

        data.resource.draw(draw, data);

        // bind assets
        if (parameter != null) {
            if (parameter.assets != null) {
                for (u0.a_2<?> asset : parameter.assets) {
                    // Each supplied asset is first handed the render data and the effect data;
                    // after that, the group binds its effects' renderers to the same list.
                    asset.a(draw, data);
                }
            }
            data.resource.bindAssets(parameter.assets);
        }

        return data.resource;
    }

    @Override
    public c_2<f0.a_2> a(String fileName, m0.a_2 file, Parameter data) {
        ParticleEffectData<ParticleEffectGroup> effectData = new r_2().d(ParticleEffectData.class, file);
        c_2<ParticleEffectData.AssetData> assets;

        synchronized (pendingEffects) {
            b0.b_2<String, ParticleEffectData<ParticleEffectGroup>> entry
                    = new b0.b_2<String, ParticleEffectData<ParticleEffectGroup>>();
            entry.a = fileName;
            entry.b = effectData;

            pendingEffects.a(entry);

            assets = effectData.getAssets();
        }

        c_2<f0.a_2> deps = new c_2<f0.a_2>();
        for (ParticleEffectData.AssetData<?> asset : assets) {
            // files that are not found are looked up next to the effect file
            if (!b(asset.filename).c()) {
                asset.filename = (file.j()).a(i.e.a(asset.filename).h()).k();
            }

            // Nested effect groups get the same parameter passed on, so their assets are bound the
            // same way; other asset types are requested without one.
            if (asset.type == ParticleEffectGroup.class)
                deps.a(new f0.a_2(asset.filename, asset.type, data));
            else
                deps.a(new f0.a_2(asset.filename, asset.type));
        }

        return deps;
    }
}

/*
 * Carries what an effect file yields once read: the resource, named and listed data entries, and
 * the assets it depends on. Reading fills each collection from its key and then points every
 * entry's owner back at this object, so entries can reach their container. AssetData turns a
 * stored type name into a Class when it is read.
 */
package app.particle;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ReflectionException;

import i1.b0;
import i1.c_2;
import i1.o_2;
import i1.r_2;
import i1.t_2;

import k1.b_2;

@SuppressWarnings("rawtypes")
public class ParticleEffectData<T> implements r_2.c_2 {

    public T resource;
    private b0<String, EffectDataEntry> uniqueData = new b0<String, EffectDataEntry>();
    private c_2<EffectDataEntry> data = new c_2<EffectDataEntry>(true, 3, EffectDataEntry.class);
    c_2<AssetData> assets = new c_2<AssetData>();
    private int counter = 0;

    public c_2<AssetData> getAssets() {
        return assets;
    }


    @Override
    public void a(r_2 json, t_2 data1) {
        // The map and the list are assigned anew on each read, so owner has to be set again on the
        // new entries every time.
        uniqueData = json.l("unique", b0.class, data1);
        for (b0.b_2<String, EffectDataEntry> entry : uniqueData.e()) {
            entry.b.owner = this;
        }

        data = json.m("data", c_2.class, EffectDataEntry.class, data1);
        for (EffectDataEntry entry : data) {
            entry.owner = this;
        }

        assets.b(json.m("assets", c_2.class, AssetData.class, data1));

        resource = json.l("resource", null, data1);
    }

    public static class EffectDataEntry implements r_2.c_2 {

        protected ParticleEffectData owner;
        b0<String, Object> values = new b0<String, Object>();
        o_2 indices = new o_2();
        private int revision = 0;

        @Override
        public void a(r_2 json, t_2 data) {
            values = json.l("data", b0.class, data);
            indices.c(json.l("indices", int[].class, data));
        }
    }

    public static class AssetData<T> implements r_2.c_2 {
        public String filename;
        public Class<T> type;

        @SuppressWarnings("unchecked")
        @Override
        public void a(r_2 json, t_2 data) {
            filename = json.l("filename", String.class, data);
            String typestr = json.l("type", String.class, data);

            try {
                // A type name that cannot be resolved is rethrown unchecked with the name in the
                // message, so reading fails instead of leaving type null.
                type = (Class<T>) b_2.a(typestr);
            } catch (ReflectionException ex) {
                throw new GdxRuntimeException("Class not found: " + typestr, ex);
            }
        }
    }
}

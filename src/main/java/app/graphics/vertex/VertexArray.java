/*
 * Keeps vertex floats in a native byte buffer, viewed as floats, mirrored in a GL array buffer,
 * with a vertex array object recording the attribute setup. Writes through setVertices or
 * getBuffer(true) mark the data dirty. setVertices uploads at once when the array is bound;
 * otherwise the data goes up on the next bind. bind binds the vertex array object, re-specifies
 * attribute pointers only when the shader's locations differ from the cached ones, then uploads
 * dirty data. invalidate requests new GL names and forces an upload. dispose releases the buffer,
 * the native memory and the vertex array object.
 */
package app.graphics.vertex;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import e0.Context2;
import i1.AttributeLocations;
import n0.GlApi;
import n0.GlArrayApi;
import n0.VertexAttribute;
import n0.VertexAttributes;

/**
 * Хранит данные вершин в буфере OpenGL, привязанном к объекту массива вершин
 **/
public class VertexArray implements VertexData {
    final VertexAttributes attributes;
    final FloatBuffer floatBuffer;
    final ByteBuffer byteBuffer;
    final boolean ownsBuffer;

    /**
     * GL name of the array buffer holding the vertex data; dispose sets it to 0.
     */
    int handle;
    final boolean isStatic;
    final int usage;
    boolean isDirty = false;
    boolean isBound = false;

    /**
     * GL name of the vertex array object, or -1 when none exists.
     */
    int bufferHandle = -1;
    /**
     * Attribute locations used at the last setup, one per attribute index; an empty cache forces a
     * full setup on the next bind.
     */
    AttributeLocations locationCache = new AttributeLocations();

    /**
     * One-slot buffer shared by all instances, used only to pass a single name to the vertex array
     * gen and delete calls.
     */
    static final IntBuffer scratchInts = BufferUtils.newIntBuffer(1);

    public VertexArray(boolean isStatic, int numVertices, VertexAttributes attributes) {
        this.isStatic = isStatic;
        this.attributes = attributes;

        // The capacity is in bytes, so 100 vertices of 20 bytes reserve 2000 bytes.
        byteBuffer = BufferUtils.newUnsafeByteBuffer(this.attributes.vertexSize * numVertices);
        floatBuffer = byteBuffer.asFloatBuffer();
        ownsBuffer = true;
        // Flipping at position 0 sets both limits to 0, so getNumVertices returns 0 until vertices
        // are set.
        floatBuffer.flip();
        byteBuffer.flip();
        handle = Context2.gl20.glGenBuffer();
        usage = isStatic ? GL20.GL_STATIC_DRAW : GL20.GL_DYNAMIC_DRAW;
        createHandle();
    }

    private void setupVertexAttributes(ShaderProgram shader, int[] locations) {
        // The cached setup is reused only if the cache is non-empty and every location matches.
        // With an explicit array, its length must also equal the cache size.
        boolean bindLocations = locationCache.size != 0;
        int numAttributes = attributes.size();
        if (bindLocations) {
            if (locations == null) {
                for (int i = 0; bindLocations && i < numAttributes; i++) {
                    bindLocations = shader.getAttributeLocation(attributes.get(i).alias) == locationCache.get(i);
                }
            } else {
                bindLocations = locations.length == locationCache.size;
                for (int i = 0; bindLocations && i < numAttributes; i++) {
                    bindLocations = locations[i] == locationCache.get(i);
                }
            }
        }

        if (!bindLocations) {
            // The array buffer is bound before the attribute pointers are set, since GL records
            // the buffer bound at that moment into each pointer.
            Context2.gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, handle);
            // Locations from the old setup are disabled before the cache is cleared, while they
            // are still known.
            disableVertexAttributes(shader);
            locationCache.reset();

            for (int i = 0; i < numAttributes; i++) {
                VertexAttribute attribute = attributes.get(i);

                if (locations == null) {
                    locationCache.add(shader.getAttributeLocation(attribute.alias));
                } else {
                    locationCache.add(locations[i]);
                }

                int location = locationCache.get(i);
                // A negative location means the shader has no such attribute, so it is skipped.
                // The -1 stays in the cache so indices still line up with attributes.
                if (location < 0)
                    continue;

                shader.enableVertexAttribute(location);
                shader.setVertexAttribute(location, attribute.numComponents, attribute.type, attribute.normalized, attributes.vertexSize, attribute.offset);
            }
        }
    }

    private void uploadIfDirty(GlApi gl) {
        if (isDirty) {
            gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, handle);
            // The byte limit is derived from the float count, so 60 floats upload 240 bytes.
            byteBuffer.limit(floatBuffer.limit() * 4);
            gl.glBufferData(GL20.GL_ARRAY_BUFFER, byteBuffer.limit(), byteBuffer, usage);
            isDirty = false;
        }
    }

    @Override
    public void setVertices(float[] vertices, int offset, int count) {
        isDirty = true;

        // count floats are copied starting at offset into the array. The float limit then marks
        // how many floats are valid, which getNumVertices reads.
        BufferUtils.copy(vertices, byteBuffer, count, offset);
        floatBuffer.position(0);
        floatBuffer.limit(count);

        uploadIfBound();
    }

    @Override
    public FloatBuffer getBuffer(boolean forWriting) {
        // Reading with forWriting false never clears a pending upload.
        isDirty = isDirty || forWriting;
        return floatBuffer;
    }

    @Override
    public void dispose() {
        GlApi gl = Context2.gl30;
        // The array buffer binding is cleared before the buffer is deleted, and handle becomes 0
        // afterwards.
        gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
        gl.glDeleteBuffer(handle);
        handle = 0;
        if (ownsBuffer)
            BufferUtils.disposeUnsafeByteBuffer(byteBuffer);
        deleteHandle();
    }

    @Override
    public VertexAttributes getAttributes() {
        return attributes;
    }

    @Override
    public void bind(ShaderProgram shader, int[] locations) {
        GlArrayApi gl = Context2.gl30;
        // The vertex array object is bound first so the attribute setup and the upload below apply
        // to it.
        gl.glBindVertexArray(bufferHandle);

        setupVertexAttributes(shader, locations);
        uploadIfDirty(gl);

        isBound = true;
    }

    @Override
    public void unbind(ShaderProgram shader, int[] locations) {
        Context2.gl30.glBindVertexArray(0);
        isBound = false;
    }

    @Override
    public void invalidate() {
        // Fresh buffer and vertex array names are requested while the CPU-side data is kept;
        // isDirty makes the next bind upload that data to the new buffer.
        handle = Context2.gl30.glGenBuffer();
        createHandle();
        isDirty = true;
    }

    private void createHandle() {
        IntBuffer tmp = scratchInts;
        tmp.clear();
        Context2.gl30.glGenVertexArrays(1, tmp);
        // After clear the position is 0, so get reads the single name that was just generated.
        bufferHandle = tmp.get();
    }

    private void deleteHandle() {
        if (bufferHandle != -1) {
            IntBuffer tmp = scratchInts;
            tmp.clear();
            tmp.put(bufferHandle);
            // Flipping limits the buffer to the one name just put, which is what the delete call
            // reads.
            tmp.flip();
            Context2.gl30.glDeleteVertexArrays(1, tmp);
            bufferHandle = -1;
        }
    }

    @Override
    public int getNumVertices() {
        // The float limit times 4 gives bytes, so 60 floats with 20-byte vertices give 12
        // vertices.
        return floatBuffer.limit() * 4 / attributes.vertexSize;
    }

    private void disableVertexAttributes(ShaderProgram shader) {
        // An empty cache means no attributes were ever enabled, so there is nothing to disable.
        if (locationCache.size == 0)
            return;
        int numAttributes = attributes.size();
        for (int i = 0; i < numAttributes; i++) {
            int location = locationCache.get(i);
            if (location >= 0)
                shader.disableVertexAttribute(location);
        }
    }

    private void uploadIfBound() {
        // When the array is not bound, isDirty stays set and bind performs the upload instead.
        if (isBound) {
            Context2.gl20.glBindBuffer(GL20.GL_ARRAY_BUFFER, handle);
            Context2.gl20.glBufferData(GL20.GL_ARRAY_BUFFER, byteBuffer.limit(), byteBuffer, usage);
            isDirty = false;
        }
    }
}

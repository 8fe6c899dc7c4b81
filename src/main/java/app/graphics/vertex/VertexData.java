package app.graphics.vertex;

import java.nio.FloatBuffer;

import i1.TaskRunner;
import n0.VertexAttributes;

public interface VertexData extends TaskRunner {
    void setVertices (float[] vertices, int offset, int count);

    FloatBuffer getBuffer (boolean forWriting);

    @Override
    void dispose ();

    /** @return атрибуты вершин, связанные с таким VertexData */
    VertexAttributes getAttributes ();

    /** @return количество вершин, сохраненных в этом VertexData */
    int getNumVertices ();

    /**
     * When locations is not null it gives one location per attribute, in order. Null means each
     * attribute is looked up by alias in the shader.
     */
    void bind (ShaderProgram shader, int[] locations);

    void unbind (ShaderProgram shader, int[] locations);

    void invalidate ();
}

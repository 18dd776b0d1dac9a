// Stands in for Compose graphics' ShaderBrush over a ready android.graphics.Shader.
package unnamed;

import android.graphics.Shader;

public final class ShaderPaint extends PaintBrush {
    /**
     * The shader is fixed for every size, unlike Compose's ShaderBrush, which builds its shader
     * for each drawing size.
     */
    public final Shader shader;

    public ShaderPaint(Shader shader) {
        this.shader = shader;
    }
}

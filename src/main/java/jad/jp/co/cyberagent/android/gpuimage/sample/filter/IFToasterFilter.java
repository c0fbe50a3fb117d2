/*
 * Hands IFImageFilter a fixed HEADER-based fragment shader.
 */
package jad.jp.co.cyberagent.android.gpuimage.sample.filter;

import android.content.Context;

/**
 * Toaster: red-orange burn with a glowing centre and dark edges.
 */
public class IFToasterFilter extends IFImageFilter {

    /**
     * glow follows the same curve as vignette with k = 1: it is 1 at the centre and 0 in the
     * corners, so the orange lift fades outward. Centre grey 0.5 becomes (0.725, 0.535, 0.4), and
     * corner grey becomes (0.1725, 0.1425, 0.12) after the 0.7 vignette.
     */
    private static final String SHADER = HEADER +
            "void main() {\n" +
            "    vec4 tex = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 c = tex.rgb;\n" +
            "    vec2 d = textureCoordinate - 0.5;\n" +
            "    float glow = clamp(1.0 - 2.0 * dot(d, d), 0.0, 1.0);\n" +
            "    c = contrast(c, 1.2) * vec3(1.15, 0.95, 0.80) + vec3(0.15, 0.06, 0.0) * glow;\n" +
            "    c *= vignette(textureCoordinate, 0.7);\n" +
            "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), tex.a);\n" +
            "}";

    public IFToasterFilter(Context context) {
        super(context, SHADER);
    }
}

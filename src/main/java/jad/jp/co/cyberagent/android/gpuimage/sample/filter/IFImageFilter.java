package jad.jp.co.cyberagent.android.gpuimage.sample.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Base of the IF* look filters: GPUImage's pass-through vertex shader plus the filter's own
 * fragment shader. Each filter's shader starts with HEADER, which declares the inputs GPUImage
 * binds (textureCoordinate, inputImageTexture) and a few colour helpers.
 */
public class IFImageFilter extends GPUImageFilter {

    public static final String HEADER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            // Rec. 601 luminance.
            "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n" +
            // s = 0 grey, 1 unchanged, > 1 more saturated.
            "vec3 sat(vec3 c, float s) { return mix(vec3(luma(c)), c, s); }\n" +
            // k > 1 spreads the colours away from mid grey, k < 1 flattens them.
            "vec3 contrast(vec3 c, float k) { return (c - 0.5) * k + 0.5; }\n" +
            // 1.0 in the centre falling to 1.0 - k in the corners.
            "float vignette(vec2 uv, float k) { vec2 d = uv - 0.5; return clamp(1.0 - k * 2.0 * dot(d, d), 0.0, 1.0); }\n";

    /** The context is not needed by the shader; it is taken so every filter has a (Context) constructor. */
    public IFImageFilter(Context context, String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }
}

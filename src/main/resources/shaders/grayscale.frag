// The sprite colour mixed towards its own luminance: u_grayness 0 leaves it in colour, 1 draws it
// fully gray, values between fade from one to the other.
#ifdef GL_ES
#define LOWP lowp
precision mediump float;
#else
#define LOWP
#endif

varying LOWP vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform float u_grayness;

void main() {
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    // Rec. 601 luma weights.
    float luminance = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    gl_FragColor = vec4(mix(color.rgb, vec3(luminance), u_grayness), color.a);
}

/*
 * Builds the vertex list from the texture size, packs it into a direct interleaved buffer and
 * fills a separate colour buffer with one RGBA value per vertex. render binds the texture, points
 * the default sprite shader's attributes into those buffers and draws the strip with the given
 * matrix. setColor refills the colour buffer, and dispose releases the texture and shader.
 */
package com.selvero.wallpaper.spares;

import android.opengl.GLES20;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Textured side of a cylinder drawn as one triangle strip, with a top and bottom vertex every
 * degree, the last pair at 360 degrees closing the strip.
 */
public class Cylinder {

	public static final int BYTES_PER_FLOAT = 4;

	/**
	 * Each vertex is three position floats followed by two texture coordinates.
	 */
	private final int mStrideBytes = 5 * BYTES_PER_FLOAT; // 20

	private final int mPositionOffset = 0;
	private final int mPositionDataSize = 3;
	/**
	 * Offsets count floats, not bytes, because bindAttribute uses them as the float buffer's
	 * position.
	 */
	private final int mTextureCoordinateOffset = 3;
	private final int mTextureCoordinateDataSize = 2;
	private final int mColorDataSize = 4;

	private FloatBuffer mVerticesBuffer;
	private FloatBuffer mColorBuffer;

	private List<Vertex> mVertices;

	private ShaderProgram mShader;
	private final Texture mTexture;

	private Color mColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);

	private float mRadius;
	private float mHeight;

	private final int mSegmentCount = 360; // 360

	public Cylinder(FileHandle fh) {
		mTexture = new Texture(fh); 
		mTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// the texture width is wrapped around the circumference
		mRadius = (float) (mTexture.getWidth() / Math.PI / 2.0);
		// For example, a 360-pixel-wide texture gives a radius of about 57.3, so getWidth returns
		// 114.
		mHeight = mTexture.getHeight();
		mVertices = calcVertices();
		mVerticesBuffer = flatten(mVertices);

		initColorBuffer();
		mShader = SpriteBatch.createDefaultShader();
	}
	
	public int getWidth() {
		return (int) (mRadius * 2);
	}
	
	public int getHeight() {
		return (int) mHeight;
	}
	
	/**
	 * Each angle from 0 to 360 adds a top vertex with v 0 and a bottom vertex with v 1, so u runs
	 * from 0 to 1 around the side, and the 361 steps give 722 vertices.
	 */
	protected List<Vertex> calcVertices() {
		List<Vertex> vertices = new ArrayList<Vertex>(mSegmentCount + 2);
		float segmentAngle = 1.0f;
		float segmentLength = 1.0f / mSegmentCount;

		for (int i = 0; i <= mSegmentCount; i++) {
			float angleInDegrees = segmentAngle * i;
			float textureCoordX = segmentLength * i;
			float x = (float) (mRadius * Math.cos(Math.toRadians(angleInDegrees)));
			float z = (float) (mRadius * Math.sin(Math.toRadians(angleInDegrees)));
			vertices.add(new Vertex(x, mHeight, z, textureCoordX, 0.0f));
			vertices.add(new Vertex(x, 0.0f, z, textureCoordX, 1.0f));
		}

		return vertices;
	}

	protected FloatBuffer flatten(List<Vertex> vertices) {
		// Five floats per vertex, copied in list order.
		float[] f = new float[vertices.size() * 5];

		for (int i = 0; i < vertices.size(); i++) {
			Vertex v = vertices.get(i);
			System.arraycopy(v.toArray(), 0, f, i * 5, 5);
		}

		// GL vertex pointers need direct native-order memory; the position is rewound after
		// filling so reads start at the first vertex.
		FloatBuffer b = ByteBuffer.allocateDirect(f.length * BYTES_PER_FLOAT).
				order(ByteOrder.nativeOrder()).asFloatBuffer();

		((Buffer) b.put(f)).position(0);
		return b;
	}

	protected void initColorBuffer() {
		// Allocated once and refilled on later calls, so its size stays tied to the vertex count.
		if (mColorBuffer == null)
			mColorBuffer = ByteBuffer.allocateDirect(mVertices.size() * mColorDataSize * BYTES_PER_FLOAT).
					order(ByteOrder.nativeOrder()).asFloatBuffer();

		// Every vertex gets the same colour.
		for (Vertex v : mVertices)
			mColorBuffer
					.put(mColor.r)
					.put(mColor.g)
					.put(mColor.b)
					.put(mColor.a);

		((Buffer) mColorBuffer).position(0);
	}

	public void render(Matrix4 combined) {
		mShader.begin();
		mTexture.bind();
		mShader.setUniformi("u_texture", 0);
		bindAttribute("a_texCoord0", mTextureCoordinateOffset, mTextureCoordinateDataSize);
		bindAttribute("a_position", mPositionOffset, mPositionDataSize);

		((Buffer) mColorBuffer).position(0);
		// A stride of 0 means tightly packed RGBA values.
		mShader.setVertexAttribute("a_color", mColorDataSize, GLES20.GL_FLOAT, false, 0, mColorBuffer);
		mShader.enableVertexAttribute("a_color");

		mShader.setUniformMatrix("u_projTrans", combined);

		// Two vertices per segment plus the closing pair, so 722 vertices for 360 segments.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertices.size());
		
		mShader.end();
	}

	/**
	 * Moves the shared buffer's position to the attribute's first float before handing it over, so
	 * position and texture coordinates read different fields of the same interleaved data.
	 */
	public void bindAttribute(String attr, int offset, int datSize) {
		((Buffer) mVerticesBuffer).position(offset);
		mShader.setVertexAttribute(attr, datSize, GLES20.GL_FLOAT, false, mStrideBytes, mVerticesBuffer);
		mShader.enableVertexAttribute(attr);
	}

	/**
	 * Copies the colour's components, so later changes to the passed object have no effect, then
	 * rewrites the colour buffer.
	 */
	public void setColor(Color c) {
		mColor.set(c);
		initColorBuffer();
	}

	public void dispose() {
		mTexture.dispose();
		mShader.dispose();
	}
}

/*
 * Keeps short-lived red square markers at given points. Each update ages every marker and drops
 * expired ones. draw renders the survivors with one shared unit quad, translated and scaled per
 * marker and fading with age.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.objects;

import android.opengl.GLES10;

import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Point;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class DummyManager {

    /**
     * Default side length of a marker, used as the quad's scale.
     */
    static final float _pointSize = 20;
    final ArrayList<DummyObject> _objects = new ArrayList<>();
    private final FloatBuffer _vertexData;

    public DummyManager() {
        ByteBuffer verticesByteBuffer = ByteBuffer.allocateDirect(8 * 4);
        verticesByteBuffer.order(ByteOrder.nativeOrder());
        _vertexData = verticesByteBuffer.asFloatBuffer();

        _vertexData.put(new float[] {
                -0.5f, -0.5f,
                0.5f, -0.5f,
                -0.5f, 0.5f,
                0.5f, 0.5f,
        });

        _vertexData.flip();
    }

    public void update() {
        // Walking backward lets remove(i) run without skipping the element that shifts into slot
        // i.
        for (int i = _objects.size() - 1; i >= 0; i--) {
            if (_objects.get(i).update())
                _objects.remove(i);
        }
    }

    public void draw() {
        // The unit quad is set once and reused by every marker.
        GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, _vertexData);
        for (DummyObject obj : _objects) {
            obj.draw();
        }

        // Resets the colour so later drawing is not tinted by the last marker.
        GLES10.glColor4f(1, 1, 1, 1);
    }

    public void addObject(Point point) {
        _objects.add(new DummyObject(point));
    }

    public void addObject(Point point, float pointSize) {
        _objects.add(new DummyObject(point, pointSize));
    }

    private static class DummyObject {
        private static final int _max_life = 10;
        final Point _position;
        float _pointSize;
        int _life;

        public DummyObject(Point point) {
            super();
            _pointSize = DummyManager._pointSize;
            _position = new Point(point);
            _life = _max_life;
        }

        public DummyObject(Point point, float pointSize) {
            super();
            _position = new Point(point);
            _life = _max_life;
            _pointSize = pointSize;
        }

        private boolean update() {
            _life--;
            // Life starts at 10, so the marker is removed on the eleventh update, when life
            // reaches -1. At life 0 it is kept but drawn fully transparent.
            return _life < 0;
        }

        private void draw() {
            // Alpha falls from 1.0 at full life to 0.1 at life 1.
            GLES10.glColor4f(1, 0, 0, _life / (float) _max_life);
            GLES10.glTranslatef(_position.x, _position.y, 0);
            GLES10.glScalef(_pointSize, _pointSize, 1);
            GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
            // The scale and translation are undone by their inverses, so pointSize must be
            // nonzero.
            GLES10.glScalef(1/_pointSize, 1/_pointSize, 1);
            GLES10.glTranslatef(-_position.x, -_position.y, 0);
        }
    }
}

package com.cyrolia.realjigsawpuzzlesfree2.opengl.model;

import android.opengl.GLES10;

import com.cyrolia.realjigsawpuzzlesfree2.opengl.TextureManager;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Costats;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Encaixador;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Point;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Rect;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.PieceTypeEnum;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * An individual puzzle piece.
 */
class Piece {
    public final Costats _costats;
    public final PieceTypeEnum _pieceType;
    public final Point _position;

    private static final Point[] _vecRotacioEncaixar = {
            new Point(-1.0f, 0.0f),
            new Point(0.0f, 1.0f),
            new Point(1.0f, 0.0f),
            new Point(0.0f, -1.0f),
    };
    private static final int[][] _vecPositionsEncaixar = {
            {1, 0},
            {0, 1},
            {-1, 0},
            {0, -1},
    };

    final short _coordinateX;
    final short _coordinateY;
    private final FloatBuffer textureCoords,
            textureMask,
            textureShine;
    private float _rotation;

    /**
     * Create a piece.
     *
     * @param coordX       x coordinate
     * @param coordY       y coordinate
     * @param matriuSize   number of columns of the puzzle
     * @param matriuHeight number of rows of the puzzle
     * @param rotation     rotation
     * @param costats      side properties
     * @param position     position
     * @param hasShine     create shine texture coordinates?
     */
    public Piece(short coordX, short coordY, int matriuSize,
                 int matriuHeight, float rotation, Costats costats, Point position,
                 boolean hasShine) {
        _coordinateX = coordX;
        _coordinateY = coordY;
        _position = position;
        _rotation = rotation;
        _costats = costats;
        _pieceType = costats.getType();

        // 4 bytes per float * 24 floats (12 vertices of 2 components) = 96 bytes;
        // createTextureCoords must put exactly this many per buffer or the put overflows.
        final int size = (Float.SIZE / 8) * (2 * 12); // size en bytes * (coordenada = 2 valors * 12 punts (4 triangles))

        ByteBuffer byteBufCoord, byteBufMask;
        ByteBuffer byteBufShine = null;

        byteBufCoord = ByteBuffer.allocateDirect(size);
        // GL reads the floats as raw memory, so the buffer must use native byte order.
        byteBufCoord.order(ByteOrder.nativeOrder());
        textureCoords = byteBufCoord.asFloatBuffer();

        byteBufMask = ByteBuffer.allocateDirect(size);
        byteBufMask.order(ByteOrder.nativeOrder());
        textureMask = byteBufMask.asFloatBuffer();

        if (hasShine) {
            byteBufShine = ByteBuffer.allocateDirect(size);
            byteBufShine.order(ByteOrder.nativeOrder());
            textureShine = byteBufShine.asFloatBuffer();
        } else {
            textureShine = null;
        }

        createTextureCoords(matriuSize, matriuHeight, hasShine);
        // put leaves the position at the end; flip rewinds it so GL reads from the first vertex.
        textureCoords.flip();
        textureMask.flip();
        if (hasShine) {
            textureShine.flip();
        }
    }

    /**
     * Create a piece at its solved position, without rotation.
     *
     * @param coordX       x coordinate
     * @param coordY       y coordinate
     * @param matriuScale  number of columns of the puzzle
     * @param matriuHeight number of rows of the puzzle
     * @param costats      side properties
     * @param gravat       rectangle containing the image to be reconstructed
     * @param hasShine     create shine texture coordinates?
     */
    public Piece(short coordX, short coordY, int matriuScale,
                 int matriuHeight, Costats costats, Rect gravat, boolean hasShine) {
        // Cells are 66 units wide, centred on the image rectangle, with row 0 at the top. Example:
        // 4 columns, coordX 0 gives (0.5 - 2) * 66 = -99; 4 rows, coordY 0 gives (2 - 0.5) * 66 =
        // +99.
        this(coordX, coordY,
                matriuScale, matriuHeight, 0.0f,
                costats,
                new Point(((coordX + 0.5f - matriuScale * 0.5f) * 66)
                        + gravat.getCenter().x,
                        ((matriuHeight / 2.0f - coordY - 0.5f) * 66)
                                + gravat.getCenter().y), hasShine);
    }

    /**
     * Draw the piece.
     *
     * @param textureManager texture manager
     * @param hasShine       draw the shine texture?
     */
    public void draw(TextureManager textureManager, boolean hasShine) {
        drawAtPosition(_position, textureManager, hasShine);
    }

    /**
     * Draw the piece on a position.
     *
     * @param position       the position to draw the piece
     * @param textureManager texture manager
     * @param hasShine       draw the shine texture?
     */
    public void drawAtPosition(Point position,
                               TextureManager textureManager, boolean hasShine) {

        // The pointer goes to whichever client unit is active, so each glTexCoordPointer call must
        // stay right after its unit is selected.
        textureManager.updateClientTexture(GL10.GL_TEXTURE0, true);
        GLES10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureCoords);
        textureManager.updateClientTexture(GL10.GL_TEXTURE1, true);

        GLES10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureMask);
        if (hasShine) {
            textureManager.updateClientTexture(GL10.GL_TEXTURE2, true);
            GLES10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureShine);

            // Units 2 and 3 both read the shine coordinates.
            textureManager.updateClientTexture(GL10.GL_TEXTURE3, true);
            GLES10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureShine);
        }

        GLES10.glTranslatef(position.x, position.y, 0.0f);

        if (_rotation != 0.0f) {
            // Negated, so a positive rotation turns clockwise in a y-up view. The rotation and
            // translation are undone in reverse order, which restores the matrix without a push or
            // pop.
            GLES10.glRotatef(-_rotation, 0.0f, 0.0f, 1.0f);
        }

        // 12 vertices = the 4 triangles written by createTextureCoords.
        GLES10.glDrawArrays(GL10.GL_TRIANGLES, 0, 12);

        if (_rotation != 0.0f) {
            GLES10.glRotatef(_rotation, 0.0f, 0.0f, 1.0f);
        }

        GLES10.glTranslatef(-position.x, -position.y, 0.0f);
    }

    /**
     * Draw the piece slightly offset from its position, as a shadow.
     *
     * @param textureManager texture manager
     * @param hasShine       draw the shine texture?
     */
    public void drawShadow(TextureManager textureManager, boolean hasShine) {
        // The shared position is shifted by (+5, -5) for the draw and then restored, so the piece
        // ends where it started.
        _position.x += 5.0f;
        _position.y -= 5.0f;
        drawAtPosition(_position, textureManager, hasShine);
        _position.x -= 5.0f;
        _position.y += 5.0f;
    }

    /**
     * Get the coordinates of the center of the piece.
     *
     * @return coordinates of the center of the piece
     */
    public Point getCenter() {
        // Returns the live position object, not a copy; changing it moves the piece.
        return _position;
    }

    /**
     * Get the rotation of the piece.
     *
     * @return the rotation of the piece
     */
    public float getRotation() {
        return _rotation;
    }

    /**
     * Check if touching the piece.
     *
     * @param p coordinate of the touch
     * @return true if the touch coordinate is on the piece
     */
    public boolean isOver(Point p) {
        // Square hit area 200 units wide centred on the piece; points on the edge do not count.
        return p.x > (_position.x - 100.0f) && p.x < (_position.x + 100.0f)
                && p.y > (_position.y - 100.0f) && p.y < (_position.y + 100.0f);
    }

    /**
     * Check if touching the piece.
     *
     * @param p     coordinate of the touch
     * @param d     half width of the area around the piece
     * @return true if the touch coordinate is on the piece
     */
    public boolean isOver(Point p, float d) {
        return p.x > (_position.x - d) && p.x < (_position.x + d)
                && p.y > (_position.y - d) && p.y < (_position.y + d);
    }

    /**
     * Translate the piece.
     *
     * @param p translation
     */
    public void translate(Point p) {
        _position.add(p);
    }

    /**
     * Change the position of the piece.
     *
     * @param p new position
     */
    public void updatePosition(Point p) {
        // Copies the components so _position keeps the same instance that getCenter callers hold.
        _position.x = p.x;
        _position.y = p.y;
    }

    /**
     * Update rotation module.
     */
    public void updateRotationModule() {
        // Only an exact 360 is reset. encaixa and snapPieces compare rotation exactly, so a full
        // turn must read as 0.
        if (_rotation == 360.0f) _rotation = 0f;
    }

    /**
     * Change rotation.
     *
     * @param p        new position
     * @param rotation new rotation
     */
    public void updateRotation(Point p, float rotation) {
        this.updatePosition(p);
        _rotation = rotation;
    }

    /**
     * Check whether another piece fits next to this one.
     *
     * @param p        the other piece involved
     * @param encaixar receives whether the pieces fit and the offset to apply
     */
    public void encaixa(Piece p, Encaixador encaixar) {
        // Outputs are reset first so every early return reports no fit and a zero offset.
        encaixar.encaixa = false;
        encaixar.offset.x = 0;
        encaixar.offset.y = 0;

        // Pieces with different rotations never fit.
        if (p._rotation != this._rotation)
            return;

        for (int i = 0; i < 4; i++) {
            // The two tables are index-aligned: _vecPositionsEncaixar[i] is this piece's grid cell
            // minus the other's, and _vecRotacioEncaixar[i] is where that neighbour sits in world
            // units at zero rotation. The four offsets differ, so at most one i can match.
            if (_coordinateX == (p._coordinateX + _vecPositionsEncaixar[i][0])
                    && _coordinateY == (p._coordinateY + _vecPositionsEncaixar[i][1])) {
                // Tenim una fitxa propera
                final int pos = ((int) (i + (_rotation / 90.0f))) % 4;
                Point posFitxaPropera = Point.sum(_position, Point.mul(_vecRotacioEncaixar[pos], 66));
                Point dist = Point.minus(p._position, posFitxaPropera);

                // A neighbour snaps only within 25 units of its expected spot; offset is how far p
                // must move back onto that spot.
                if (dist.getSize() < 25.0f) {
                    encaixar.offset = dist;
                    encaixar.encaixa = true;
                    return;
                }
            }
        }
    }

    /**
     * Snap pieces into place when rotation == 0.
     *
     * @param scaleMatriu  number of columns of the puzzle
     * @param scaleGravat2 number of rows of the puzzle
     * @param scaleGravat  rectangle containing the image to be reconstructed
     * @param screenSize   rectangle used to scale the snap distance
     * @return true if the piece has been snapped into place
     */
    public boolean snapPieces(int scaleMatriu, int scaleGravat2, Rect scaleGravat, Rect screenSize) {
        // Only unrotated pieces can snap to their solved place.
        if (_rotation != 0.0f)
            return false;

        Point p = new Point(
                ((_coordinateX + 0.5f - scaleMatriu * 0.5f) * 66) + scaleGravat.getCenter().x,
                ((scaleGravat2 / 2.0f - _coordinateY - 0.5f) * 66) + scaleGravat.getCenter().y);
        Point dist = Point.minus(_position, p);
        // The snap radius grows with the screen-to-image width ratio. Example: ratio 2 gives 80
        // units.
        if (dist.getSize() < 40 * (screenSize.size.x / scaleGravat.size.x)) {
            _position.x = p.x;
            _position.y = p.y;
            return true;
        }
        return false;
    }

    /**
     * Check if the piece is in the right place.
     *
     * @param scaleMatriu  number of columns of the puzzle
     * @param scaleGravat2 number of rows of the puzzle
     * @param scaleGravat  rectangle containing the image to be reconstructed
     * @return true if the piece is in the right place
     */
    public boolean inPlace(int scaleMatriu, int scaleGravat2, Rect scaleGravat) {
        // Exact float equality holds only because snapPieces assigns this same expression; keep
        // this formula, the one in snapPieces and the one in the second constructor identical.
        return _position.x == ((_coordinateX + 0.5f - scaleMatriu * 0.5f) * 66) + scaleGravat.getCenter().x
                && _position.y == ((scaleGravat2 / 2.0f - _coordinateY - 0.5f) * 66) + scaleGravat.getCenter().y;
    }

    /**
     * Create the texture coordinates.
     *
     * @param matriuSize   number of columns of the puzzle
     * @param matriuHeight number of rows of the puzzle
     * @param hasShine     create shine texture coordinates?
     */
    private void createTextureCoords(int matriuSize, int matriuHeight, boolean hasShine) {

        final float marge = 17.0f / 66.0f;
        final float mida = 1.0f / matriuSize;
        final float midaY = 1.0f / matriuHeight;
        final float forat = 0.5f;
        final float grandaria = (mida * 0.25f);
        final float grandariaY = (midaY * 0.25f);

        // Image coordinates of the piece: 4 triangles
        textureCoords.put(new float[]{
                (_coordinateX + 1) * mida + (marge * mida), _coordinateY * midaY - (marge * midaY),
                _coordinateX * mida - (marge * mida), _coordinateY * midaY - (marge * midaY),
                _coordinateX * mida + grandaria + (marge * mida), _coordinateY * midaY + grandariaY + (marge * midaY),
                (_coordinateX + 1) * mida + (marge * mida), (_coordinateY + 1) * midaY + (marge * midaY),
                (_coordinateX + 1) * mida + (marge * mida), _coordinateY * midaY - (marge * midaY),
                _coordinateX * mida + grandaria + (marge * mida), _coordinateY * midaY + grandariaY + (marge * midaY),
                _coordinateX * mida - (marge * mida), (_coordinateY + 1) * midaY + (marge * midaY),
                (_coordinateX + 1) * mida + (marge * mida), (_coordinateY + 1) * midaY + (marge * midaY),
                _coordinateX * mida + grandaria + (marge * mida), _coordinateY * midaY + grandariaY + (marge * midaY),
                _coordinateX * mida - (marge * mida), (_coordinateY) * midaY - (marge * midaY),
                _coordinateX * mida - (marge * mida), (_coordinateY + 1) * midaY + (marge * midaY),
                _coordinateX * mida + grandaria + (marge * mida), _coordinateY * midaY + grandariaY + (marge * midaY)
        });

        // Mask and shine coordinates, one triangle per side
        float[][] coords = {
                {0, 0},
                {forat, 0},
                {0, forat},
                {forat, forat},
        };

        for (int i = 0; i < 4; i++) {
            int positionTipus = 0, posicioX = 0, posicioY = 0;
            float xTexturaActual = 0.0f, yTexturaActual = 0.0f;

            // Each side value packs three fields: low two bits pick the mask triangle, bit 2 the
            // mask column, bit 3 the mask row. Example: 13 gives 1, 1, 1. Values 0 to 15 keep mask
            // coordinates inside [0, 1]; a negative value would give a negative coords index.
            if (i == 0) {
                positionTipus = _costats.nord % 4;
                posicioX = _costats.nord / 4 % 2;
                posicioY = _costats.nord / 8;
                xTexturaActual = coords[_costats.nord % 4][0];
                yTexturaActual = coords[_costats.nord % 4][1];
            } else if (i == 1) {
                positionTipus = _costats.est % 4;
                posicioX = _costats.est / 4 % 2;
                posicioY = _costats.est / 8;
                // The coords index is shifted by one quadrant per side (+3, +2, +1), so the shine
                // quadrant turns with the side being drawn.
                xTexturaActual = coords[(_costats.est + 3) % 4][0];
                yTexturaActual = coords[(_costats.est + 3) % 4][1];
            } else if (i == 2) {
                positionTipus = _costats.sud % 4;
                posicioX = _costats.sud / 4 % 2;
                posicioY = _costats.sud / 8;
                xTexturaActual = coords[(_costats.sud + 2) % 4][0];
                yTexturaActual = coords[(_costats.sud + 2) % 4][1];
            } else if (i == 3) {
                positionTipus = _costats.oest % 4;
                posicioX = _costats.oest / 4 % 2;
                posicioY = _costats.oest / 8;
                xTexturaActual = coords[(_costats.oest + 1) % 4][0];
                yTexturaActual = coords[(_costats.oest + 1) % 4][1];
            }

            switch (positionTipus) {
                case 0:
                    textureMask.put(new float[]{
                            (posicioX + 1.0f) / 2.0f, (posicioY + 0.0f) / 2.0f,
                            (posicioX + 0.0f) / 2.0f, (posicioY + 0.0f) / 2.0f,
                            (posicioX + 0.5f) / 2.0f, (posicioY + 0.5f) / 2.0f
                    });
                    if (hasShine) {
                        textureShine.put(new float[]{
                                (1.0f / 4 * (posicioX + 1.0f)) + xTexturaActual, (1.0f / 4 * (posicioY + 0.0f)) + yTexturaActual,
                                (1.0f / 4 * (posicioX + 0.0f)) + xTexturaActual, (1.0f / 4 * (posicioY + 0.0f)) + yTexturaActual,
                                (1.0f / 4 * (posicioX + 0.5f)) + xTexturaActual, (1.0f / 4 * (posicioY + 0.5f)) + yTexturaActual
                        });
                    }
                    break;
                case 1:
                    textureMask.put(new float[]{
                            (posicioX + 1.0f) / 2.0f, (posicioY + 1.0f) / 2.0f,
                            (posicioX + 1.0f) / 2.0f, (posicioY + 0.0f) / 2.0f,
                            (posicioX + 0.5f) / 2.0f, (posicioY + 0.5f) / 2.0f
                    });
                    if (hasShine) {
                        textureShine.put(new float[]{
                                (1.0f / 4 * (posicioX + 1.0f)) + xTexturaActual, (1.0f / 4 * (posicioY + 1.0f)) + yTexturaActual,
                                (1.0f / 4 * (posicioX + 1.0f)) + xTexturaActual, (1.0f / 4 * (posicioY + 0.0f)) + yTexturaActual,
                                (1.0f / 4 * (posicioX + 0.5f)) + xTexturaActual, (1.0f / 4 * (posicioY + 0.5f)) + yTexturaActual
                        });
                    }
                    break;
                case 2:
                    textureMask.put(new float[]{
                            (posicioX + 0.0f) / 2.0f, (posicioY + 1.0f) / 2.0f,
                            (posicioX + 1.0f) / 2.0f, (posicioY + 1.0f) / 2.0f,
                            (posicioX + 0.5f) / 2.0f, (posicioY + 0.5f) / 2.0f
                    });
                    if (hasShine) {
                        textureShine.put(new float[]{
                                (1.0f / 4 * (posicioX + 0.0f)) + xTexturaActual, (1.0f / 4 * (posicioY + 1.0f)) + yTexturaActual,
                                (1.0f / 4 * (posicioX + 1.0f)) + xTexturaActual, (1.0f / 4 * (posicioY + 1.0f)) + yTexturaActual,
                                (1.0f / 4 * (posicioX + 0.5f)) + xTexturaActual, (1.0f / 4 * (posicioY + 0.5f)) + yTexturaActual
                        });
                    }
                    break;
                default:
                    textureMask.put(new float[]{
                            (posicioX + 0.0f) / 2.0f, (posicioY + 0.0f) / 2.0f,
                            (posicioX + 0.0f) / 2.0f, (posicioY + 1.0f) / 2.0f,
                            (posicioX + 0.5f) / 2.0f, (posicioY + 0.5f) / 2.0f
                    });
                    if (hasShine) {
                        textureShine.put(new float[]{
                                (1.0f / 4 * (posicioX + 0.0f)) + xTexturaActual, (1.0f / 4 * (posicioY + 0.0f)) + yTexturaActual,
                                (1.0f / 4 * (posicioX + 0.0f)) + xTexturaActual, (1.0f / 4 * (posicioY + 1.0f)) + yTexturaActual,
                                (1.0f / 4 * (posicioX + 0.5f)) + xTexturaActual, (1.0f / 4 * (posicioY + 0.5f)) + yTexturaActual
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Create xml representation of the piece
     *
     * @param string buffer
     */
    public void toXml(StringBuffer string) {
        // Appends one ficha element to the caller's buffer; rotation and position use Java's
        // default float text.
        string.
                append("\t\t<ficha>\n").
                append("\t\t\t<costats>").
                append(_costats.nord).append(" ").
                append(_costats.est).append(" ").
                append(_costats.sud).append(" ").
                append(_costats.oest).append("</costats>\n").
                append("\t\t\t<coordenades>").
                append(_coordinateX).append(" ").
                append(_coordinateY).append("</coordenades>\n").
                append("\t\t\t<rotacio>").
                append(_rotation).append("</rotacio>\n").
                append("\t\t\t<posicio>").
                append(_position.x).append(" ").
                append(_position.y).append("</posicio>\n").
                append("\t\t</ficha>\n");
    }


}

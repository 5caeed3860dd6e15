/*
 * A view that keeps emitting fading, tinted star sprites from its centre. Every draw call paints
 * all live particles, then advances them with update, then invalidates itself, so it redraws
 * continuously while it is shown. update removes particles that have aged out or left the screen,
 * and sometimes adds a new one at the centre, up to a cap.
 */
package com.cyrolia.realjigsawpuzzlesfree2.views.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cyrolia.realjigsawpuzzlesfree2.R;
import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleGenerator extends View {

    /**
     * One sprite. It moves by its velocity every frame, slows down and grows slightly, and fades
     * linearly over maxLive frames.
     */
    static class Particle{
        private final Point position;
        private  final Point velocity;
        private  float size;
        private int live = 0;
        private final int maxLive;
        private final Rect dstRect;
        private final int color;
        public Particle(Point position, Point velocity, float size, int maxLive) {
            // Copies the points, so moving this particle never moves the shared centre Point it
            // was created from.
            this.position = new Point(position.x, position.y);
            this.velocity = new Point(velocity.x, velocity.y);
            this.size = size;
            this.maxLive = maxLive;
            dstRect = new Rect(
                    (int)(position.x - size * 0.5),
                    (int)(position.y - size * 0.5),
                    (int)(position.x + size * 0.5),
                    (int)(position.y + size * 0.5)
            );

            Random random = new Random();
            // Each channel is drawn from 200 to 255, so every particle gets a light tint.
            color = Color.rgb(random.nextInt(56) + 200,random.nextInt(56) + 200,random.nextInt(56) + 200);
        }

        public void draw(Canvas canvas,Bitmap bitmap){
            Paint paint = new Paint();
            // Alpha falls linearly with age. For example, with maxLive 300 and live 150, the alpha
            // is 150/300*255 = 127.
            paint.setAlpha((int)((maxLive - live)/(float)maxLive * 255));
            // SRC_IN replaces the bitmap's colour with the tint but keeps its shape, so only the
            // star's visible pixels are coloured.
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(
                    bitmap,
                    null,
                    dstRect,
                    paint
            );
        }

        public boolean update(){
            //return true should remove particle
            position.x += velocity.x;
            position.y += velocity.y;
            // Velocity shrinks by 0.5% per frame, so particles slow down; size grows by 0.1% per
            // frame.
            velocity.x *= 0.995f;
            velocity.y *= 0.995f;
            ++live;
            size = size * 1.001f;
            if(live >= maxLive)
                return true;
            // A particle is also dropped once it is a full size beyond any screen edge. The margin
            // is size, twice the half-width actually drawn.
            if(position.x + size < 0 || position.y + size < 0 || position.x - size > Constants.DEVICE_WIDTH || position.y - size > Constants.DEVICE_HEIGHT)
                return true;

            // The destination rectangle is recomputed only for particles that survive, and it
            // stays centred on the new position with the grown size.
            dstRect.left = (int)(position.x - size * 0.5);
            dstRect.top = (int)(position.y - size * 0.5);
            dstRect.right = (int)(position.x + size * 0.5);
            dstRect.bottom = (int)(position.y + size * 0.5);

            return false;
        }
    }

    public ParticleGenerator(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.star2);
        // Placeholder centre, used until onMeasure replaces it with the view's real middle.
        center = new Point(400,800);
    }

    public ParticleGenerator(Context context) {
        super(context, null, 0);
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.star2);
        center = new Point(400,800);
    }

    public ParticleGenerator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.star2);
        center = new Point(400,800);
    }

    final List<Particle> particles = new ArrayList<>();
    final int maxParticles = 200;
    final Bitmap bitmap;
    final Point center;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recentres emission on the measured size, for example (540,960) for a 1080x1920 view.
        // Existing particles keep their own copied positions.
        center.x = getMeasuredWidth()*0.5f;
        center.y = getMeasuredHeight()*0.5f;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        for(Particle p:particles){
            p.draw(canvas, bitmap);
        }
        // Advancing after painting means a new particle first appears on the following frame.
        // invalidate() schedules that next frame.
        update();
        invalidate();
    }

    public void update(){
        // Iterates backwards, so removing index i does not shift the indices still to be visited.
        for(int i=particles.size()-1;i>=0;--i){
            if(particles.get(i).update())
                particles.remove(i);
        }

        if(particles.size() < maxParticles){
            Random random = new Random();
            // While under 200 particles, each frame has a 1 in 10 chance to add one. Each velocity
            // component is (-1..1) times 4..11, the size is 100..149 and the lifetime is 200..399
            // frames.
            if(random.nextInt(10) == 0){
                particles.add(
                        new Particle(
                                center,
                                new Point(
                                        (random.nextFloat()*2-1)*(random.nextInt(8) + 4),
                                        (random.nextFloat()*2-1)*(random.nextInt(8) + 4)),
                                random.nextInt(50) + 100,
                                random.nextInt(200) + 200
                        )
                );
            }
        }
    }
}

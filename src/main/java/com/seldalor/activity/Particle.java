/*
 * Holds one particle's position, speed, alpha, drawable id, radius and repeat flag, all set in the
 * constructor, and exposes getters for position, speed, alpha and radius. It also supplies a small
 * random jitter value.
 */
package com.seldalor.activity;

public class Particle {

    private float posX, posY;
    private float speed;
    private final int alpha;
    private int age = 0;
    private Boolean repeat;
    private int drawableId;
    private float radius;

    public Particle(float posX, float posY, float speed ,int alpha ,int drawableId,float r ,boolean repeat) {
        this.posX = posX;
        this.posY = posY;
        this.speed = speed;
        this.alpha = alpha;
        this.repeat = repeat;
        this.drawableId = drawableId;
        this.radius =r;
    }
    public float getRadius() {
        return radius;
    }

    public float getX() {
        return posX;
    }

    public float getY() {
        return posY;
    }

    public float getSpeed() {
        return speed;
    }
    public int getAlpha() {
        return alpha;
    }

    /**
     * Returns 0 about half the time; otherwise 10 * (r - 0.5) for r in [0, 1), truncated toward
     * zero, so r = 0.93 gives 4, r = 0.12 gives -3, and the result lies in -5..4.
     */
    public int randomOffset(){
        int offset = 0;
        double rand = Math.random();
        if(rand > 0.5){
            offset = (int) (10 * (Math.random() - 0.5));
        }
        return offset;
    }

}

/*
 * The player-controlled character. It turns key presses into walking, running, jumping and
 * fireball flags, and in update it applies gravity and friction to velocity, resolves collisions
 * against level tiles and moving blocks, and picks a sprite. handleContact reacts when the player
 * overlaps another actor: stomping enemies, power-ups, the goal and damage. Every form change goes
 * through buildStates, which rebuilds all animations and then reapplies the gait so leftState and
 * rightState point at the new form. canAttack is true while airborne and false once grounded, so
 * it gates both stomping and jumping. cooldown drives the post-hit blinking.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Uses the inherited position, velocity, timer and currentAnimation fields together with Entity's
 * move and frame helpers.
 */
public final class Player extends Entity {

    /**
     * Calls are ignored once the player is dead, so die() must install deadState before it clears
     * alive. The new animation also becomes the state for the side being faced.
     */
    @Override public final void setAnimation(final Animation s) {
        if(alive) {
            if(facingLeft) leftState = s;
            else rightState = s;

            // Adjust player's y coordinate if the next sprite has a different height
            if(currentAnimation != null) {
                // Reads the height of the outgoing frame before super.setAnimation switches
                // animations, and compares it with the first frame of the incoming one. Both
                // branches amount to y + previous - next, which keeps the bottom edge fixed.
                // Example: going from 16 to 32 px high moves y up by 16.
                int previousHeight = getCurrentFrame().height;
                int nextHeight = s.frames[0].height;
                if(nextHeight > previousHeight) {
                    setY(getY() - (nextHeight - previousHeight));
                } else if(previousHeight > nextHeight) {
                    setY(previousHeight + getY() - nextHeight);
                }
            }
            // Only reached when alive; the height adjustment above runs only if some animation was
            // already active.
            super.setAnimation(s);
        }
    }

    // =========================================================== SPRITES
    private Animation walkLeftState, runLeftState, idleLeftState, jumpLeftState,
            airLeftState, brakeLeftState, leftState, walkRightState, runRightState,
            idleRightState, jumpRightState, airRightState, brakeRightState, rightState,
            swimLeftState, swimRightState, floatLeftState, floatRightState, deadState;
    /**
     * The fireball throw animations, assigned only in fire mode; update returns to the idle pose
     * once either has finished.
     */
    private FlipAnimation fireLeftState, fireRightState;

    // ============================================================ STATE
    private int flagRow;
    /**
     * The walkingLeft and walkingRight flags track held direction keys and are kept mutually
     * exclusive by onKeyPressed. While inputLocked is true, direction presses set the flags but do
     * not turn the sprite; releasing key 20 or calling reset clears it.
     */
    private boolean walkingLeft, walkingRight, inputLocked, running, jumpHeld;
    /**
     * Set while friction slows an unheld slide. While it is set, every input branch in update is
     * skipped, so direction keys cannot accelerate until speed falls inside ±0.05 and is snapped
     * to zero.
     */
    private boolean braking;
    /**
     * Recomputed on every alive update just before the two block scans.
     */
    private boolean hitBelow, blockedLeft, blockedRight;
    /**
     * The block the player landed on in the latest update, or null. Its x velocity is added to the
     * player's predicted x so the player rides along with it.
     */
    private Block standingOn;

    public boolean invincible, frameHidden, landed;
    /**
     * deathRow is the tile row where die() was called. cooldown counts invulnerable updates down
     * to zero; takeDamage ignores hits while it is nonzero.
     */
    public int deathRow, cooldown;

    // ============================================================ PHYSICS
    private final float gravity = 0.0007f;
    /**
     * Applied as friction*dt only when no direction input applies. Example: with dt 16, speed
     * drops by 0.0064 per update.
     */
    private final float friction = 0.0004f;
    private final float startSpeed = 0.03f;
    /**
     * Negative because upward motion is negative y here.
     */
    public final float baseJumpPower = -0.34f;
    /**
     * Adds horizontal speed to jump strength. Example: at velX 0.17, jumpPower = -0.34 - 0.17*0.46
     * ≈ -0.418. The water jump also multiplies jumpPower by this factor.
     */
    public float jumpPowerScale = 0.46f;
    public float walkSpeed = 0.11f;
    private final float maxRunSpeed = 0.17f;
    /**
     * Once running speed passes this value, the gait switches to the run animation.
     */
    private final float runAnimationSpeed = 0.16f;
    private final float runAccel = 0.001f;
    private final float walkAccel = 0.01f;
    /**
     * Gravity stops adding once velY reaches this value, or 0.6 times it (0.132) in water. The
     * last step can still overshoot it by one gravity increment.
     */
    private final float terminalFallSpeed = 0.22f;
    private final float stompBounce = 0.16f;

    /**
     * Flipped only when the water-hitbox test in update changes result. updateSprite runs at that
     * moment.
     */
    private boolean inWater = false;
    public boolean facingLeft = false, alive = true, canAttack = true;
    public boolean goalReached = false, levelComplete = false;
    public boolean smallForm = false, fireForm = false;
    /**
     * 1 walk, 2 run, 3 idle, as interpreted by setGait. It is kept so buildStates can reapply the
     * same gait after a form change.
     */
    private int gait = 3;

    /**
     * Recomputed from baseJumpPower and |velX| at the start of every alive update.
     */
    private float jumpPower;
    public int healthPoints;

    /**
     * Raw frame strips loaded once. buildStates indexes them directly, so each must hold at least
     * as many frames as the highest index used there, such as index 6 of smallFrames.
     */
    private Frame[] smallFrames, smallSwimFrames, deathFrames,
            bigFrames, bigSwimFrames, bigRunFrames,
            bigJumpFrames, fireFrames, fireSwimFrames,
            fireballFrames, fireRunFrames, fireJumpFrames;

    // ======================================================= CONSTRUCTOR
    public Player() {
        super(32, 96);
        // Each sheet is cut into frames and passed through SpriteUtil.repeat with a per-strip
        // count. Every strip is loaded here so that later form changes need no loading.
        smallFrames = SpriteUtil.repeat(SpriteUtil.toFrames(SpriteSheet.load("")), 7, 1);
        smallSwimFrames = SpriteUtil.repeat(SpriteUtil.toFrames(SpriteSheet.load("")), 4, 1);
        deathFrames = SpriteUtil.repeat(SpriteUtil.toFrames(SpriteSheet.load("")), 4, 1);
        bigFrames = SpriteUtil.repeat(SpriteUtil.toFrames(SpriteSheet.load("")), 5, 1);
        bigSwimFrames = SpriteUtil.repeat(SpriteUtil.toFrames(SpriteSheet.load("")), 5, 1);
        bigRunFrames = SpriteUtil.repeat(SpriteUtil.toFrames(SpriteSheet.load("")), 4, 1);
        bigJumpFrames = SpriteUtil.repeat(SpriteUtil.toFrames(SpriteSheet.load("")), 2, 1);
        fireFrames = SpriteUtil.repeat(SpriteUtil.toFrames(SpriteSheet.load("")), 5, 1);
        fireSwimFrames = SpriteUtil.repeat(SpriteUtil.toFrames(SpriteSheet.load("")), 5, 1);
        fireballFrames = SpriteUtil.repeat(SpriteUtil.toFrames(SpriteSheet.load("")), 5, 1);
        fireRunFrames = SpriteUtil.repeat(SpriteUtil.toFrames(SpriteSheet.load("")), 4, 1);
        fireJumpFrames = SpriteUtil.repeat(SpriteUtil.toFrames(SpriteSheet.load("")), 2, 1);

        // jumpPower must be set before the first update, because bounceOff and the key handlers
        // read it.
        canAttack = true;
        jumpPower = baseJumpPower;
        setVelY(startSpeed);
        // reset runs before becomeBig has built any animations. becomeBig then builds the big-form
        // set and installs it through buildStates.
        reset();
        healthPoints = GameConfig.maxHealth;
        becomeBig();
        // Placement comes last, after becomeBig has chosen the starting sprite.
        placeAtTile(2, 6);
    }

    /**
     * Restores control and goal flags for a fresh attempt and starts a downward velocity of 0.06.
     * Fireball.activeCount is static and shared, so it is cleared here too.
     */
    public final void reset() {
        setVelY(startSpeed * 2f);
        setVelX(0f);
        facingLeft = false;
        inputLocked = false;
        walkingRight = false;
        walkingLeft = false;
        running = false;
        jumpHeld = false;
        alive = true;
        levelComplete = false;
        goalReached = false;
        canAttack = true;
        braking = false;
        inWater = false;
        cooldown = 0;
        frameHidden = false;
        Fireball.activeCount = 0;
        setAnimation(idleRightState);
    }

    /**
     * Tiles are 16 px. y is chosen so the bottom edge ends 2 px above the lower edge of row ty.
     * Example: ty 6 with height 32 gives y = 96 - 32 + 16 - 2 = 78, so the bottom edge sits at
     * 110.
     */
    public final void placeAtTile(int tx, int ty) {
        setX(tx * 16);
        setY(ty * 16 - getHeight() + 16 - 2);
    }

    /**
     * Mode 0 is small, 1 is big and 2 is fire. deadState is rebuilt for every mode. Any mode other
     * than 0, 1 or 2 leaves the directional animations unchanged.
     */
    private void buildStates(final int mode) {
        deadState = new Animation(0.1f, deathFrames[0], deathFrames[1],
          deathFrames[2], deathFrames[3]);
        if(mode == 0) {
            // Speed 0 with one frame keeps the idle pose still.
            idleRightState = new Animation(0f, smallFrames[2]);
            walkRightState = new Animation(0.16f, smallFrames[0], smallFrames[1],
              smallFrames[2], smallFrames[3], smallFrames[4]);
            runRightState = new Animation(-299.84f, smallFrames[0], smallFrames[1], smallFrames[2],
              smallFrames[3], smallFrames[4]);
            jumpRightState = new Animation(0.16f, smallFrames[2]);
            airRightState = new Animation(0.16f, smallFrames[6]);
            brakeRightState = new Animation(0.79999995f, smallFrames[5]);

            // EXTEND ANIMATIONS TO LEFT SIDE
            idleLeftState = idleRightState.mirrored();
            walkLeftState = walkRightState.mirrored();
            runLeftState = new Animation(-299.84f, FrameUtil.mirror(smallFrames[0]),
              FrameUtil.mirror(smallFrames[1]), FrameUtil.mirror(smallFrames[2]),
              FrameUtil.mirror(smallFrames[3]), FrameUtil.mirror(smallFrames[4]),
              FrameUtil.mirror(smallFrames[0]));
            jumpLeftState = new Animation(0.16f, (FrameUtil.mirror(smallFrames[2])));
            airLeftState = new Animation(0.16f, (FrameUtil.mirror(smallFrames[6])));
            brakeLeftState = new Animation(0.79999995f, (FrameUtil.mirror(smallFrames[5])));

            swimRightState = new Animation(0.16f, smallSwimFrames[0], smallSwimFrames[1], smallSwimFrames[2], smallSwimFrames[3]);
            floatRightState = new Animation(0.32f, smallSwimFrames[0], smallSwimFrames[3]);
            swimLeftState = new Animation(0.16f,
              (FrameUtil.mirror(smallSwimFrames[0])), (FrameUtil.mirror(smallSwimFrames[1])),
              (FrameUtil.mirror(smallSwimFrames[2])), (FrameUtil.mirror(smallSwimFrames[3])));
            floatLeftState = new Animation(0.32f, (FrameUtil.mirror(smallSwimFrames[0])),
              (FrameUtil.mirror(smallSwimFrames[1])));
        } if(mode == 1) {
            // The big and fire sets use separate run and jump strips. Walking cycles back through
            // the standing frame between steps.
            idleRightState = new Animation(0f, bigFrames[0]);
            walkRightState = new Animation(0.16f, bigFrames[1], bigFrames[0],
              bigFrames[2], bigFrames[0]);
            runRightState = new Animation(-1.84f, bigRunFrames[1], bigRunFrames[2]);
            jumpRightState = new Animation(0.16f, bigJumpFrames[1]);
            airRightState = new Animation(0.16f, bigFrames[4]);
            brakeRightState = new Animation(0.79999995f, bigFrames[3]);

            // EXTEND ANIMATIONS TO LEFT SIDE
            idleLeftState = new Animation(0f, FrameUtil.mirror(bigFrames[0]));
            walkLeftState = new Animation(0.16f, (FrameUtil.mirror(bigFrames[1])),
              (FrameUtil.mirror(bigFrames[0])), (FrameUtil.mirror(bigFrames[2])),
              (FrameUtil.mirror(bigFrames[0])));
            runLeftState = new Animation(-1.84f, (FrameUtil.mirror(bigRunFrames[1])),
              (FrameUtil.mirror(bigRunFrames[2])));
            jumpLeftState = new Animation(0.16f,
              (FrameUtil.mirror(bigJumpFrames[0])));
            airLeftState = new Animation(0.16f, (FrameUtil.mirror(bigFrames[4])));
            brakeLeftState = new Animation(0.79999995f, (FrameUtil.mirror(bigFrames[3])));

            // The swim cycle plays frames 0 to 4 and then steps back through 3 and 2 before
            // looping.
            swimRightState = new Animation(0.16f, bigSwimFrames[0], bigSwimFrames[1], bigSwimFrames[2],
              bigSwimFrames[3], bigSwimFrames[4], bigSwimFrames[3], bigSwimFrames[2]);
            floatRightState = new Animation(0.32f, bigSwimFrames[0], bigSwimFrames[1]);
            swimLeftState = new Animation(0.16f,
              (FrameUtil.mirror(bigSwimFrames[0])), (FrameUtil.mirror(bigSwimFrames[1])),
              (FrameUtil.mirror(bigSwimFrames[2])), (FrameUtil.mirror(bigSwimFrames[3])),
              (FrameUtil.mirror(bigSwimFrames[4])), (FrameUtil.mirror(bigSwimFrames[3])),
              (FrameUtil.mirror(bigSwimFrames[2])));
            floatLeftState = new Animation(0.32f, (FrameUtil.mirror(bigSwimFrames[0])),
              (FrameUtil.mirror(bigSwimFrames[1])));
        } else if(mode == 2) {
            idleRightState = new Animation(0f, fireFrames[0]);
            walkRightState = new Animation(0.16f, fireFrames[1], fireFrames[0],
              fireFrames[2], fireFrames[0]);
            runRightState = new Animation(-1.84f, fireRunFrames[1], fireRunFrames[2]);
            jumpRightState = new Animation(0.16f, fireJumpFrames[1]);
            airRightState = new Animation(0.16f, fireFrames[4]);
            brakeRightState = new Animation(0.79999995f, fireFrames[3]);

            // EXTEND ANIMATIONS TO LEFT SIDE
            idleLeftState = new Animation(0f, FrameUtil.mirror(fireFrames[0]));
            walkLeftState = new Animation(0.16f, (FrameUtil.mirror(fireFrames[1])),
              (FrameUtil.mirror(fireFrames[0])), (FrameUtil.mirror(fireFrames[2])),
              (FrameUtil.mirror(fireFrames[0])));
            runLeftState = new Animation(-1.84f, (FrameUtil.mirror(fireRunFrames[1])),
              (FrameUtil.mirror(fireRunFrames[2])));
            jumpLeftState = new Animation(0.16f, (FrameUtil.mirror(fireJumpFrames[0])));
            airLeftState = new Animation(0.16f, (FrameUtil.mirror(fireFrames[4])));
            brakeLeftState = new Animation(0.79999995f, (FrameUtil.mirror(fireFrames[3])));

            swimRightState = new Animation(0.16f, fireSwimFrames[0], fireSwimFrames[1],
              fireSwimFrames[2], fireSwimFrames[3], fireSwimFrames[4], fireSwimFrames[3], fireSwimFrames[2]);
            floatRightState = new Animation(0.32f, fireSwimFrames[0], fireSwimFrames[1]);
            swimLeftState = new Animation(0.16f,
              (FrameUtil.mirror(fireSwimFrames[0])), (FrameUtil.mirror(fireSwimFrames[1])),
              (FrameUtil.mirror(fireSwimFrames[2])), (FrameUtil.mirror(fireSwimFrames[3])),
              (FrameUtil.mirror(fireSwimFrames[4])), (FrameUtil.mirror(fireSwimFrames[3])),
              (FrameUtil.mirror(fireSwimFrames[2])));
            floatLeftState = new Animation(0.32f, (FrameUtil.mirror(fireSwimFrames[0])),
              (FrameUtil.mirror(fireSwimFrames[1])));

            // Only fire mode creates the throw animations. Other modes keep whatever was assigned
            // before.
            fireRightState = new FlipAnimation(0.08f, fireballFrames);
            fireLeftState = new FlipAnimation(0.08f, FrameUtil.mirror(fireballFrames));
        }
        // setGait points leftState and rightState at the freshly built animations. setAnimation
        // then shows the one for the current facing, adjusting y for any change in height.
        setGait(gait);
        setAnimation(facingLeft ? leftState : rightState);
    }

    /**
     * becomeSmall, becomeBig and the Axe branch of handleContact set the smallForm and fireForm
     * flags and call buildStates; takeDamage and handleContact read those flags.
     */
    public final void becomeSmall() {
        smallForm = true;
        fireForm = false;
        buildStates(0);
    }
    public final void becomeBig() {
        smallForm = false;
        fireForm = false;
        buildStates(1);
    }

   /**
    * Divides horizontal speed by n. Example: 0.17 / 20 = 0.0085. n must not be zero.
    */
   private void decelerate(final int n) {
        setVelX(getVelX() / n);
    }

    /**
     * Reverses vertical speed and cuts it to a quarter. Example: rising at -0.4 after a head hit
     * becomes 0.1 downward.
     */
    private void bounceDown() {
        setVelY(-getVelY()/4f);
    }

    /**
     * One simulation step. The order is water test, then input acceleration, blink and cooldown,
     * gravity, predicted position, tile hits, block scans, horizontal resolution, fall-death
     * check, vertical resolution, and finally landing on blocks. Most exits are early returns, so
     * later steps run only when earlier ones did not end the update.
     */
    public final void update(final Level level, final float dt) {
        if(!Game.paused) {
            super.move();
            if(!levelComplete) {
                // back to the idle pose once the fireball throw has played
                if(hasFinished(fireLeftState) || hasFinished(fireRightState)) {
                    setAnimation(facingLeft ? idleLeftState : idleRightState);
                }
                // handleContact sets goalReached. The next update turns it into levelComplete,
                // after which only super.move runs each update.
                if(goalReached) levelComplete = true;
                else {
                    if(alive) {
                        // begin movement
                        boolean touchingWater = false;
                        // The comparison is done in tile units: each hitbox is rounded and its top
                        // is raised by one tile, then tested against the tile holding the player's
                        // centre. Example: a hitbox at 10,5 sized 4×3 covers columns 10-13 and
                        // rows 4-7, so a centre at pixel (170,100), tile (10,6), counts as in
                        // water. Rectangles with no area never match.
                        for(int i=0; i<level.hitboxes.size(); i++) {
                            final int left = Math.round(level.hitboxes.get(i).x);
                            final int top = Math.round(level.hitboxes.get(i).y-1);
                          final int right = Math.round(level.hitboxes.get(i).x + level.hitboxes.get(i).width);
                            final int bottom = Math.round(level.hitboxes.get(i).y + level.hitboxes.get(i).height);
                            final Rect rect = new Rect(left, top, right, bottom);
                            int tx = (int)(this.x + getWidth() / 2) / 16;
                            int ty = (int)(this.y + getHeight() / 2) / 16;
                            final boolean overlaps = rect.left < rect.right
                              && rect.top < rect.bottom
                              && tx >= rect.left && tx < rect.right
                              && ty >= rect.top && ty < rect.bottom;
                           if(overlaps) {
                                touchingWater = true;
                                break;
                            }
                        }
                        // Refreshes the sprite only when the player enters or leaves water.
                        if(touchingWater != inWater) {
                            inWater = touchingWater;
                            updateSprite();
                        }
                        // In water, roughly 3% of updates spawn a Debris actor at the front edge,
                        // 14 px below the top.
                        if(inWater && Math.random() > 0.97) {
                            if(facingLeft) {
                                level.actors.add(new Debris((int)getX(), (int)getY()+14));
                            } else {
                                level.actors.add(new Debris((int)getX()+getWidth(), (int)getY()+14));
                            }
                        }
                        // jump power grows with horizontal speed
                        jumpPower = baseJumpPower - (Math.abs(velX) * jumpPowerScale);
                        // Input Check
                        if(!braking&&walkingLeft&&!running) {
                            // Walking steps velX toward the walk speed by walkAccel each update.
                            // It can land up to one step past the target and correct itself on the
                            // next update.
                            if(velX < -walkSpeed) velX += walkAccel;
                            else if(velX > -walkSpeed) velX -= walkAccel;
                        } else if(!braking&&walkingRight&&!running) {
                            if(velX > walkSpeed) velX -= walkAccel;
                            else if(velX < walkSpeed) velX += walkAccel;
                        } else if(walkingLeft&&running&&!braking) {
                            // Running first reaches walk speed with the larger walkAccel, then
                            // adds the small runAccel up to maxRunSpeed. Example: from -0.11 it
                            // takes about 50 updates to pass -0.16, where the run gait begins.
                            if(velX > -walkSpeed) velX -= walkAccel;
                            else if(velX > -maxRunSpeed) {
                                if(velX < -runAnimationSpeed) setGait(2);
                                velX -= runAccel;
                            }
                        } else if(walkingRight&&running&&!braking) {
                            // On the right-hand side the two checks are separate ifs, so one
                            // update can add both walkAccel and runAccel while below walk speed.
                            if(velX < walkSpeed) velX += walkAccel;
                            if(velX < maxRunSpeed) {
                                if(velX > runAnimationSpeed) setGait(2);
                                velX += runAccel;
                            }
                        } else {
                            // With no direction input the gait becomes idle and friction takes
                            // over. Any speed inside ±0.05 is snapped to zero, which also clears
                            // braking.
                            setGait(3);
                            if(velX != 0) {
                                braking = true;
                                if(velX > -0.05f && velX < 0.05f) {
                                    velX = 0;
                                    braking = false;
                                } else if(velX > 0.005f) velX -= friction*dt;
                                else if(velX < -0.005f) velX += friction*dt;
                            }
                        }
                        // Hidden when cooldown mod 8 is 4 to 7, so the sprite blinks in runs of
                        // four updates while cooldown counts down. Example: takeDamage's 120 gives
                        // 15 blink cycles.
                        frameHidden =
                          cooldown % 8 == 7 || cooldown % 8 == 6 ||
                          cooldown % 8 == 5 || cooldown % 8 == 4;
                        if(cooldown != 0) cooldown--;
                        // In water, gravity drops to 0.3 times its normal strength and the fall
                        // limit to 0.6 times.
                        if(getVelY() < terminalFallSpeed * (inWater ? 0.6f : 1f)) {
                            setVelY(getVelY()+gravity*(inWater ? 0.3f : 1f)*dt);
                        }
                        if(timer != 0) timer--;
                        // x movement velocity, then applies any standing-on block's x
                        float dx = getX()+getVelX()*dt;
                        // Carries the player along with a moving block stood on during the
                        // previous update.
                        if(standingOn!=null) {
                            dx += standingOn.getVelX()*dt;
                        }
                        float dy = getY() + getVelY() * dt;
                        // The position before this update. The scans use it to decide which side
                        // of a block the player came from.
                        final float cx = getX();
                        final float cy = getY();
                        // The x and y moves are tested separately against tiles, so a wall beside
                        // the player does not stop a fall and a floor does not stop sideways
                        // motion.
                        final ArrayList<TileHit> xTileHits = Collision.findTileHits(level, this, getX(), getY(), dx, getY());
                        final ArrayList<TileHit> yTileHits = Collision.findTileHits(level, this, getX(), getY(), getX(), dy);
                        final int xhits = xTileHits.size();
                        final int yhits = yTileHits.size();
                        Block blockX = null;
                        // Only the first matching block is used. Its previous x (prevX) is
                        // compared with the player's current position, so a block that moves into
                        // the player this update is still caught on the correct side.
                        Iterator<Block> loop = level.blocks.iterator();
                        TileHit hit;
                        int code;
                        blockedRight = false;
                        blockedLeft = false;
                        while (loop.hasNext()) {
                            final Block block = loop.next();
                            final float pw = getWidth();
                            final float ph = getHeight();
                            final float bx1 = block.getX();
                            final float by1 = block.getY();
                            final float prevBx   = block.prevX;
                            final float bw = block.getWidth();
                            final float bh = block.getHeight();
                            if ((cx + pw <= prevBx) && !block.hidden && dx + pw >= bx1 && pw + dx <= bx1 + bw && by1 + bh > cy && by1 < cy + ph) {
                                // blockedLeft means the player is on the block's left side; the
                                // right edge was at or before the block's old left edge.
                                blockX = block;
                                blockedLeft = true;
                                blockedRight = false;
                                break;
                            } else if ((cx >= prevBx + bw) && !block.hidden && dx <= bx1 + bw && dx >= bx1 && by1 + bh > cy && by1 < cy + ph) {
                                blockX = block;
                                blockedRight = true;
                                blockedLeft = false;
                                break;
                            }
                        }
                        Block blockY = null;
                        loop = level.blocks.iterator();
                        hitBelow = false;
                        landed = false;
                        while (loop.hasNext()) {
                            final Block block = loop.next();
                            final float pw = getWidth();
                            final float ph = getHeight();
                            final float bx1 = block.getX();
                            final float by1 = block.getY();
                            final float prevBy = block.prevY;
                            final float bw = block.getWidth();
                            final float bh = block.getHeight();
                            // Landing requires the feet to have been at or above the block's
                            // previous top, and the predicted feet to reach its current top. Only
                            // the head-hit test below checks hidden.
                            if (dy + ph >= by1 && cx + pw >= bx1 && cx <= bx1 + bw && ph + cy <= prevBy) {
                                blockY = block;
                                landed = true;
                                hitBelow = false;
                                break;
                            } else if ((!block.hidden && cy >= prevBy + bh) && dy <= by1 + bh && dy >= by1 && pw + cx >= bx1 && cx <= bx1 + bw) {
                                blockY = block;
                                hitBelow = true;
                                landed = false;
                                break;
                            }
                        }
                        // Refreshed every update, so walking off a block drops the carry on the
                        // next update.
                        if (landed) standingOn = blockY;
                        else standingOn = null;
                        // Outside the level's horizontal bounds the player is clamped, and speed
                        // is divided by 20. Normal x movement and collision are skipped for that
                        // update.
                        if(cx < 0) {
                            setX(Collision.tileToPixel(0));
                            decelerate(20);
                        }
                        else if(cx > Collision.tileToPixel(level.tiles.length) - 20-1) {
                            setX(Collision.tileToPixel(level.tiles.length) - 20-1);
                            decelerate(20);
                        } else {
                            // move horizontally and resolve side collisions
                            if(xhits == 0) setX(dx);
                            else if(xhits > 0) {
                                // Only the first x tile hit is resolved. contactSide decides
                                // whether the player is pushed to the tile's left edge or past its
                                // right edge, and in that case dx is not applied.
                                hit = xTileHits.get(0);
                                code = Actor.contactSide(level.getTile(hit.tileX, hit.tileY), this);
                                setGait(1);
                                braking = false;
                                // set new position based on the new position of the tile
                                if(code == Contact.LEFT) setX(Collision.tileToPixel(hit.tileX) - getWidth());
                                else if(code == Contact.RIGHT) setX(Collision.tileToPixel(hit.tileX + 1));
                                // Horizontal speed is cleared only in the air. On the ground the
                                // snap alone holds the player against the wall.
                                if(!landed) {
                                  setVelX(0);
                                }
                            }
                            // block collision
                            if(blockX != null) {
                                // Hitting a block sideways halves speed and leaves a 1 px gap so
                                // the scan does not match the same block again next update.
                                decelerate(2);
                                // adjust position to not get stuck
                                if(blockedLeft) {
                                    setX(blockX.getX() - getWidth() - 1f);
                                } else if(blockedRight) {
                                    setX(blockX.getX() + blockX.getWidth() + 1f);
                                }
                            }
                        }
                        // check for falling to death
                        if(cy > Collision.tileToPixel(level.tiles[0].length) - getHeight() + 30) {
                            // Once the player is more than 30 px past the bottom row, the rest of
                            // the update is skipped. Death is only triggered before the goal.
                            if (!goalReached&&!levelComplete) {
                                die();
                            }
                            return;
                        }
                        // set when the player stands on a tile; blocks are then not checked
                        boolean onTile = false;
                        // No vertical tile hit means airborne: the move is applied and canAttack
                        // is set, which allows stomps and blocks a second ground jump. In water
                        // the swim sprite shows while rising and the float sprite otherwise.
                        if(yhits == 0) {
                            setY(dy);
                            canAttack = true;
                            if (facingLeft) {
                                if (inWater) {
                                    if (velY < 0) setAnimation(swimLeftState);
                                    else setAnimation(floatLeftState);
                                } else setAnimation(airLeftState);
                            } else {
                                if (inWater) {
                                    setX(getX() + getWidth() - getCurrentFrame().width);
                                    if (velY < 0) setAnimation(swimRightState);
                                    else setAnimation(floatRightState);
                                } else setAnimation(airRightState);
                            }
                            if(!inWater) {
                                if(velY > 0 && currentAnimation == swimRightState) {
                                    setAnimation(floatRightState);
                                }
                                if(velY < 0 && currentAnimation == floatRightState) {
                                    setAnimation(swimRightState);
                                }
                                if(velY > 0 && currentAnimation == swimLeftState) {
                                    setAnimation(floatLeftState);
                                }
                                if(velY < 0 && currentAnimation == floatLeftState) {
                                    setAnimation(swimLeftState);
                                }
                            }
                        } else if(yhits > 0) {
                            // Only the first y tile hit decides whether this is a landing or a
                            // head hit. updateSprite swaps airborne poses back to ground ones.
                            hit = yTileHits.get(0);
                            code = Actor.contactTop(level.getTile(hit.tileX, hit.tileY), this);
                            updateSprite();
                            // Landing snaps the feet onto the tile row and clears canAttack, which
                            // marks the player grounded and enables jumping.
                            if(code == Contact.TOP) {
                                canAttack = false;
                                setY(Collision.tileToPixel(hit.tileY) - getHeight());
                                for(final TileHit tileHit : yTileHits) {
                                    final Tile tile = level.getTile(tileHit.tileX, tileHit.tileY);
                                    // A PoleTile under the player counts only once the right edge
                                    // passes the tile's centre at tileX*16+8. It then calls die()
                                    // and FrameUtil.flagSlide and ends the update.
                                    if(tile instanceof PoleTile
                                      && getX() + getWidth() > tileHit.tileX*16+8) {
                                        die();
                                        FrameUtil.flagSlide(0.1);
                                        return;
                                    }
                                }
                                // Set so the block-landing step below is skipped when a tile
                                // already supports the player.
                                onTile = true;
                            } else if (code == Contact.BOTTOM) {
                                // A head hit bumps every tile that was hit, not only the first. On
                                // brick, question and coin tiles, the listed actor types resting
                                // there are knocked out for 200 points each.
                                for(final TileHit tileHit : yTileHits) {
                                    final Tile tile = level.getTile(tileHit.tileX, tileHit.tileY);
                                    if(tile != null) {
                                        if (tile instanceof BrickTile || tile instanceof QuestionTile || tile instanceof CoinBlock) {
                                            // Removal waits until the loop over tile.actors has
                                            // ended, so the collection is not changed while it is
                                            // being iterated.
                                            final List<Actor> dead = new LinkedList<>();
                                            for (final Actor actor : tile.actors) {
                                                if (actor instanceof Koopa || actor instanceof Beetle ||
                                                  actor instanceof Spiny || actor instanceof Turtle ||
                                                  actor instanceof Shell || actor instanceof Mushroom ||
                                                  actor instanceof Bullet) {
                                                    actor.knockOut();
                                                    spawnScorePopup(level, actor, 200);
                                                    dead.add(actor);
                                                }
                                            }
                                            for (final Actor actor : dead) {
                                                tile.actors.remove(actor);
                                            }
                                        }
                                        tile.bump();
                                    }
                                }
                                // Places the top edge at the top of the row below the struck tile,
                                // then reverses vertical speed at a quarter.
                                setY(Collision.tileToPixel(hit.tileY + 1));
                                Sfx.bump();
                                bounceDown();
                            }
                        }
                        // block collision
                        if(blockY != null && !onTile) {
                            // Runs only for a block match when no tile landing took place this
                            // update.
                            updateSprite();
                            if(landed) {
                                // A falling platform passes its vertical speed to the player and
                                // is started falling only once. The early return skips the plain
                                // landing below.
                                if(blockY.isFallingPlatform()) {
                                    setVelY(blockY.getVelY());
                                    setY(blockY.getY() - getHeight());
                                    canAttack = false;
                                    if(!blockY.isFalling()) blockY.startFalling();
                                    return;
                                }
                                canAttack = false;
                                // standingOn equals blockY here because landed was true, so this
                                // stomps the crate being stood on.
                                if(blockY instanceof Crate) {
                                    standingOn.stomp();
                                }
                                setY(blockY.getY() - getHeight());
                                return;
                            }
                            // A head hit on a block leaves a 1 px gap under it before the downward
                            // bounce.
                            if(hitBelow) {
                                Sfx.bump();
                                setY(blockY.getY() + blockY.getHeight() + 1f);
                                bounceDown();
                                return;
                            }
                        }
                        // end movement
                        return;
                    } else {
                        // falling after death, with reduced gravity
                        if (getVelY() < terminalFallSpeed) setVelY(getVelY() + gravity * 0.7f * dt);
                        // A dead player has no collisions at all, only reduced gravity, so it
                        // drops through everything.
                        setY(getY() + getVelY() * dt);
                    }
                }
            }
        }
    }

    // contact with another actor
    public final void handleContact(final Level level, final Actor actor) {
        // Only acts while alive, before the goal, and against collidable, non-dead actors that
        // overlap. Branches are tried in order and the first match wins. Stomp branches need
        // canAttack (airborne) and a positive velY (falling); without them, a non-harmless enemy
        // reaches the final catch-all and deals damage.
        if(alive && !goalReached && actor.collidable && !actor.dead) {
            if (!(actor instanceof Fireball) && Actor.overlaps(this, actor)) {
                if(actor instanceof Flagpole) {
                    // Records the tile row where the pole was grabbed and stops any blinking.
                    // After that, velY is a fixed 0.075 downward and velX is 0.
                    flagRow = (int)(getY() / 16f);
                    cooldown = 0;
                    frameHidden = false;
                    goalReached = true;
                    if(Options.snapToFlagpole()) setX(actor.getX());
                    setVelX(0f);
                    setVelY(0.075f);
                    Sfx.stopMusic();
                    if(!Options.snapToFlagpole()) Sfx.flagpole();
                } else if(actor instanceof Goomba && canAttack && getVelY() > 0) {
                    // Squashing spawns four chunks, one in each cell of a 2×2 grid of 8 px cells,
                    // each placed randomly within its cell. It then adds a 100-point popup.
                    actor.destroy();
                    Sfx.squish();
                    Score.countEnemy(); {
                        // subtle particle effect
                        for(int x=0;x<2;x++) {
                            for(int y=0;y<2;y++) {
                                level.actors.add(new Chunk(
                                  Math.round(actor.getX())+(x*8)+(int)(Math.random()*8),
                                  Math.round(actor.getY())+(y*8)+(int)(Math.random()*8)));
                            }
                        }
                    } spawnScorePopup(level, actor, 100);
                } else if(actor instanceof QuestionBlock && ((QuestionBlock)actor).collectable) {
                    // Collecting sets a short 40-update cooldown. An extra life adds health up to
                    // GameConfig.maxHealth and shows popup type 1, or type 2 when already full.
                    // Otherwise the player grows only from small form. The 1000 points are added
                    // in every case.
                    cooldown = 40;
                    actor.destroy();
                    if(((QuestionBlock)actor).extraLife) {
                        if(healthPoints < GameConfig.maxHealth) {
                            Sfx.powerUp();
                            healthPoints++;
                            level.actors.add(new ScorePopup(Math.round(actor.getX()),
                              Math.round(actor.getY() + 13f), 1));
                        } else {
                            Sfx.powerUp();
                            level.actors.add(new ScorePopup(Math.round(actor.getX()),
                              Math.round(actor.getY() + 13f), 2));
                        }
                    } else {
                        if(smallForm) {
                            becomeBig();
                            Sfx.grow();
                            level.actors.add(new ScorePopup(Math.round(actor.getX()), Math.round(actor.getY() + 13f), 2));
                        }
                    } Score.add(1000);
                } else if(actor instanceof Axe && ((Axe)actor).active) {
                    // Any form jumps straight to fire mode. Fireball.shotsLeft is refilled to the
                    // maximum.
                    cooldown = 40;
                    actor.destroy();
                    smallForm = false;
                    fireForm = true;
                    buildStates(2);
                    Fireball.shotsLeft = Fireball.maxShots;
                    Sfx.firePower();
                    spawnScorePopup(level, actor, 1000);
                } else if(actor instanceof Koopa && canAttack && getVelY() > 0) {
                    actor.stomp();
                    bounceOff();
                    // subtle particle effect
                    for(int i=0;i<8;i++) {
                        // Eight particles appear near the feet. x velocity lies in [-0.05, 0.05),
                        // and y velocity lies between -0.05 and 0, which is upward.
                        level.actors.add(new Particle(
                          ((int)(x+Math.random()*16-8))+4, ((int)(y+getHeight()-Math.random()*8))+4,
                          (float)(Math.random()*2-1)/20, (float)Math.random()*-1f/20));
                    } spawnScorePopup(level, actor, 200);
                } else if(actor instanceof Turtle && canAttack && getVelY() > 0) {
                    bounceOff();
                    // An unshelled Turtle is removed and replaced by a new Shell at its position.
                    // A shelled one is stomped for fewer points.
                    if(!((Turtle)actor).shelled) {
                        actor.destroy();
                        level.actors.add(new Shell(Math.round(actor.getX()), Math.round(actor.getY()), false));
                        spawnScorePopup(level, actor, 200);
                    } else {
                        actor.stomp();
                        spawnScorePopup(level, actor, 100);
                    }
                } else if(actor instanceof Beetle && canAttack && getVelY() > 0) {
                    bounceOff();
                    if(((Beetle)actor).armored) {
                        actor.stomp();
                        spawnScorePopup(level, actor, 100);
                    } else {
                        actor.stomp();
                        spawnScorePopup(level, actor, 200);
                    }
                } else if(actor instanceof Spiny && canAttack && getVelY() > 0) {
                    // Spiny leaves a Shell that keeps its upsideDown flag, and no score is given.
                    actor.stomp();
                    bounceOff();
                    level.actors.add(new Shell(Math.round(actor.getX()), Math.round(actor.getY()), ((Spiny)actor).upsideDown));
                } else if(actor instanceof Mushroom && canAttack && getVelY() > 0) {
                    // Stomping a Mushroom damages the player rather than rewarding them.
                    actor.stomp();
                    takeDamage();
                } else if(actor instanceof Shell) {
                    if(canAttack && getVelY() > 0) {
                        boolean hitRight = true;
                        // A stomp at rest chooses the kick side by comparing the player's leading
                        // edge with the shell's centre. Example: facing right at x 100, width 16,
                        // against a shell at 110, width 16: 116 < 118, so hitRight is true.
                        // Otherwise the direction of velX decides.
                        if(getVelX()==0) {
                            if(facingLeft) {
                                hitRight = x < actor.getX()+actor.getWidth()/2;
                            }
                            else hitRight = x+getWidth() < actor.getX()+actor.getWidth()/2;
                        } else {
                            hitRight = getVelX() > 0;
                        }
                        ((Shell)actor).kick(hitRight, getVelX());
                        bounceOff();
                    } else if(!canAttack && !((Shell)actor).moving) { // shell at rest gets kicked away
                        final boolean hitRight = getVelX() > 0;
                        ((Shell)actor).kick(hitRight, getVelX());
                        Sfx.kick();
                        if(hitRight) setX(getX()-3);
                        else setX(getX()+3);
                    } else if(!canAttack) {
                        takeDamage();
                    }
                } else if(actor instanceof Bullet && canAttack && getVelY() > 0) {
                    actor.stomp();
                    bounceOff();
                    spawnScorePopup(level, actor, 200);
                } else if(actor instanceof Bowser && canAttack && getVelY() > 0 && y < actor.getY() - 13) {
                    actor.stomp();
                    bounceOff();
                    spawnScorePopup(level, actor, 1000);
                } else if(actor instanceof Lava) {
                    // Lava damages the player in any form and is then told of the hit with a null
                    // tile.
                    takeDamage();
                    actor.onTileHit(null);
                } else if(!actor.harmless) {
                    takeDamage();
                }
            }
        }
    }

    /**
     * Ignored during cooldown. Small form dies. Fire form drops to big and big to small, with 120
     * updates of blinking invulnerability.
     */
    private void takeDamage() {
        if(cooldown == 0) {
            if(smallForm) {
                die();
            } else {
                if(fireForm) becomeBig();
                else becomeSmall();
                Sfx.powerDown();
                cooldown = 120;
            }
        }
    }

    /**
     * Maps 1000 points to popup type 2, 200 to type 3, and any other amount to type 0, then adds
     * the points to the score.
     */
    private static void spawnScorePopup(Level level, Actor actor, int amount) {
        int type = 0;
        if(amount == 1000) type = 2;
        else if(amount == 200) type = 3;
        Score.add(amount);
        level.actors.add(new ScorePopup(Math.round(actor.getX()), Math.round(actor.getY() + 13f), type));
    }

    /**
     * Keeps the player airborne and lifts them 5 px. The bounce is half of jumpPower, or jumpPower
     * / 1.4 when running. Example: -0.34 gives -0.17, or about -0.243 when running.
     */
    private void bounceOff() {
        canAttack = true;
        Sfx.stomp();
        setY(y - 5f);
        if(!running) setVelY(jumpPower/2f);
        else setVelY(jumpPower/1.4f);
    }

    /**
     * Only chooses which animations leftState and rightState point to. The visible sprite changes
     * on the next setAnimation call that uses them. Values other than 1, 2 and 3 just record the
     * gait.
     */
    private void setGait(final int i) {
        gait = i;
        if(i == 1) {
            leftState = walkLeftState;
            rightState = walkRightState;
        } if (i == 2) {
            leftState = runLeftState;
            rightState = runRightState;
        } if(i == 3) {
            leftState = idleLeftState;
            rightState = idleRightState;
        }

    }

    /**
     * With no direction held, airborne, float and swim poses return to idle; the right-facing case
     * shifts x so the right edge stays put. Otherwise the walk sprite is used, unless braking,
     * when walking right shows brakeLeftState and walking left shows brakeRightState.
     */
    private void updateSprite() {
        if(!walkingRight && !walkingLeft) {
                if(currentAnimation == airLeftState||currentAnimation == floatLeftState||currentAnimation == swimLeftState) setAnimation(idleLeftState);
                if(currentAnimation == airRightState||currentAnimation == floatRightState||currentAnimation == swimRightState) {
                    setX(getWidth()+getX()-idleRightState.frames[0].width);
                    setAnimation(idleRightState);
                }
            } else if(!braking) {
                if(walkingRight) {
                    setX(getWidth()+getX()-walkRightState.frames[0].width);
                    setAnimation(walkRightState);
                }
                else if(walkingLeft) setAnimation(walkLeftState);
            } else {
                if(walkingRight) setAnimation(brakeLeftState);
                else if(walkingLeft) setAnimation(brakeRightState);
            }
    }

    /**
     * In debugMode only the power-down sound plays and the player stays alive.
     */
    public final void die() {
        if(!debugMode) {
            frameHidden = false;
            Sfx.stopMusic();
            deathRow = (int) (getY() / 16f);
            healthPoints--;
            canAttack = false;
            // Must come before alive is cleared, because setAnimation does nothing once the player
            // is dead.
            setAnimation(deadState);
            alive = false;
            collidable = false;
            // An upward pop of -0.25. update's dead branch then applies 0.7 times gravity.
            velY = -0.25f;
            velX = 0;
            Sfx.death();
        } else Sfx.powerDown();
    }

    /**
     * Needs fire form, a free shot and no goal reached. The fireball spawns 6 px behind the
     * leading edge, moving at ±2 and told whether the player is in water. Using the last shot
     * returns the player to big form.
     */
    private void shootFireball() {
      if(fireForm && Fireball.canShoot()&&!goalReached) {
            Actor.level.actors.add(new Fireball(
                    (int)(facingLeft ? x - 6 : x + getWidth() - 6),
                    (int)(y + getHeight() * 0.14F + 12),
                    facingLeft ? -2f : 2f, inWater));
          if(facingLeft) setAnimation(fireLeftState);
          else setAnimation(fireRightState);
          Sfx.fireball();
          if(Fireball.shotsLeft == 0) {
              Sfx.powerDown();
              becomeBig();
          }
        }
    }

    /**
     * Always clears walkingLeft, but only a grounded player switches to the idle pose and faces
     * left. In the air, facing is unchanged.
     */
    public final void faceLeft() {
      walkingLeft = false;
      if (!canAttack) {
            setAnimation(idleLeftState);
          facingLeft = true;
        }
    }
    public final void faceRight() {
      walkingRight = false;
      if(!canAttack) {
            setAnimation(idleRightState);
          facingLeft = false;
        }
    }

    /**
     * Releases whichever direction matches the current facing.
     */
    public final void stopWalking() {
        if(facingLeft) faceLeft();
        else faceRight();
    }

    // key codes: 21 left, 22 right, 59 run, 62/23/96 jump, 19/20 up/down,
    // 60/97/102/103/104/105 fire
    public final void onKeyPressed(int k) {
        // Input is ignored while dead, at the goal or paused. With remapping on, the key is
        // translated before any comparison.
        if(alive&&!goalReached&&!Game.paused) {
            if (Input.remapping) k = Input.remap(k);
            // The two direction flags are exclusive. The gait-specific leftState is shown
            // immediately unless input is locked.
            if(k == 21){
                    walkingLeft = true;
                    walkingRight = false;
                    if (!inputLocked) {
                      setAnimation(leftState);
                        facingLeft = true;
                  }
                }
            else if(k == 22) {
                    walkingRight = true;
                    walkingLeft = false;
                    if (!inputLocked) {
                      setAnimation(rightState);
                        facingLeft = false;
                  }
                }
            if(k == 59) running = true;
            // In water the player can jump again after each release, at jumpPowerScale ×
            // jumpPower, for example -0.34 × 0.46 ≈ -0.156. On land a jump needs the player
            // grounded and the key not still held.
            if(k == 62 || k == 23 || k == 96) {
                    if(inWater && !jumpHeld) {
                        jumpHeld = true;
                        velY = (jumpPowerScale * jumpPower);
                        canAttack = true;
                        Sfx.jump();

                    } else {
                        if(!canAttack && !jumpHeld) {
                            jumpHeld = true;
                            Sfx.jump();
                            canAttack = true;
                            // Setting canAttack marks the player airborne, so holding or
                            // re-pressing the key cannot jump again until a landing clears it.
                            velY = jumpPower;
                        }
                    }
            }
            // Fire keys only act in fire form. With remapping on, keys 19 and 20 also fire.
            if(k == 60 || k == 97 || k == 103 || k == 105 || k == 102 || k == 104) if(fireForm) shootFireball();
            if(Input.remapping) if(k == 19 || k == 20) shootFireball();
        }
    }

  public final void onKeyReleased(int k) {
        if(alive&&!goalReached&&!Game.paused) {
            if (Input.remapping) k = Input.remap(k);
            if(k == 21) faceLeft();
            else if(k == 22) faceRight();
            if(k == 59) running = false;
            if(k == 62 || k == 23 || k == 96) {
                jumpHeld = false;
                // Releasing jump while rising divides upward speed by 2.5, so short taps give
                // lower jumps. Example: -0.4 becomes -0.16.
                if(getVelY() < 0) velY = getVelY()/2.5f;
            } if(k == 20) {
                inputLocked = false;
                if(facingLeft) {
                    setAnimation(idleLeftState);
                    facingLeft = true;
                } else {
                    setAnimation(idleRightState);
                    facingLeft = false;
                }
            }
        }
    }
    /**
     * Static, so it is shared by every Player. When set, die() only plays a sound.
     */
    public static boolean debugMode = false;
}

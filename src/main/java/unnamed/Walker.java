/*
 * Moves one stone across the level grid in 8-pixel steps, reacting to the tile attributes and
 * Items it reaches, and finally settles it into a Unit cell or stops it in place. Each update
 * calls advance. advance either runs decideMove for one step, or, while a PositionedSprite effect
 * is playing, waits for that effect to end and then calls planRoute. planRoute continues the stone
 * with a new colour, or replaces this walker in GameState.stones with two or three new walkers.
 * Position is kept in posX/posY relative to the level origin, and tileCol/tileRow, the sprite
 * frame and the arrived flag all follow from it. While GameState.stonesAtRest is set, the walker
 * only shows a hint ticker and does not move.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * mode, inherited from Scene, is both the travel direction and the sprite frame index: 0 moves
 * down (posY grows), 1 left (posX shrinks), 2 up (posY shrinks), 3 right (posX grows), always in
 * 8-pixel steps.
 */
public final class Walker extends Scene implements Actor {

    /**
     * Only state 0 is handled: for any other value paint draws nothing and update skips movement,
     * but syncTile still runs.
     */
    public byte state;
    public byte color;
    /**
     * Pixel offsets from the level's top-left tile, not screen coordinates; centerX/centerY add
     * the level offset. A value that is a multiple of the tile size means the stone sits exactly
     * on a grid line, and decideMove branches on that.
     */
    public int posX;
    public int posY;
    /**
     * Tile indices recomputed from posX/posY by syncTile at the end of every update, so they lag
     * any move made outside update.
     */
    public short tileCol;
    public short tileRow;
    /**
     * Last Item looked up by decideMove. The next field, cell, is the Unit the stone most recently
     * snapped into, whose world position overwrites posX/posY.
     */
    public Item tile;
    public Unit cell;
    /**
     * walker is the still sprite and mover the animated one. The constructor builds one or the
     * other, and initMover clears walker, so drawing and animating always prefer walker when it is
     * present.
     */
    public AnimatedSprite walker;
    public AnimatedSprite mover;
    /**
     * While non-null, the stone is hidden and movement is paused. advance plays the effect to its
     * end and then hands over to planRoute.
     */
    public PositionedSprite effect;
    /**
     * Once true, update no longer calls advance. finishMove and markArrived are the only places
     * that set it, and both need a mover, so a still-sprite walker never becomes arrived.
     */
    public boolean arrived;
    private byte moveDir; // 0-3 direction for tryStep
    private byte moveMode; // -1=none, 0=continue, 1=split in two, 2=split in three

    /**
     * Private; walkers are built through create so that the position is set in the same call.
     * Every field is reset before the stonesAtRest branch, so the early return still leaves a
     * consistent object, with mover null and only the still frame chosen.
     */
    private Walker(byte stoneColor, byte mode) {
        state = 0;
        color = 0;
        tile = null;
        cell = null;
        walker = null;
        mover = null;
        effect = null;
        arrived = false;
        moveDir = -1;
        moveMode = -1;
        color = stoneColor;
        this.mode = mode;
        Assets.getImage((byte) 4, stoneColor);
        // With stones at rest, the still sprite shows frame mode and repeat 0, and no mover is
        // made. finishMove and markArrived skip or require the mover, and advance never reaches
        // movement code while the flag holds.
        if (GameState.stonesAtRest) {
            walker = new SceneAdapter(Assets.getStoneStill(), this);
            walker.repeat = 0;
            walker.setFrame(this.mode);
            mover = null;
            return;
        }
        initMover();
    }

    /**
     * Switches the walker to the animated sprite and drops the still one. The mover is only
     * created when absent, so a second call keeps the current frame. This call must happen before
     * advance runs with stonesAtRest false on a walker built at rest, because setDirection reads
     * mover without a null check.
     */
    public final void initMover() {
        walker = null;
        if (mover == null) {
            mover = new SceneAdapter(Assets.getStoneGy(color), this);
            mover.repeat = 0;
            mover.setFrame(mode);
        }
    }

    /**
     * Ends movement for this walker: the animation stops repeating, the frame jumps to the mover's
     * final frame index, and arrived becomes true. With no mover, nothing changes and the walker
     * stays unarrived.
     */
    private void finishMove() {
        if (mover != null) {
            mover.repeat = -1;
            // For example, with 5 frames and the current frame 4, setFrame is skipped, so a frame
            // that is already final is not set again.
            if (mover.getFrameCount() - 1 != mover.frame)
                setDirection((byte) (mover.getFrameCount() - 1));
            arrived = true;
        }
    }

    /**
     * Starts a one-shot effect centred on the stone's current tile in screen space, using the same
     * formula as centerX/centerY. Its end is detected in advance through effect.enabled.
     */
    private void startEffect() {
        effect = new PositionedSprite(Assets.getLengJingCg(), GameState.currentLevel.offsetX + posX + LevelMap.tileWidth / 2, GameState.currentLevel.offsetY + posY + LevelMap.tileHeight / 2);
        effect.repeat = -1;
        effect.setFrame(0);
    }

    /**
     * Factory used both at level setup and by planRoute for split children. The children get the
     * parent's tile position or a snapped cell position, plus their own direction and colour.
     */
    public static Walker create(int x, int y, byte mode, byte color) {
        Walker w = new Walker(color, mode);
        w.setPosition(x, y);
        return w;
    }

    private void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    /**
     * Draws only in state 0. What is drawn depends on which sprite exists and on whether an effect
     * is playing.
     */
    public final void paint(Graphics g) {
        switch (state) {
            case 0: // '\0'
                drawCurrent(g);
                break;
        }
    }

    /**
     * The still sprite wins. The mover is hidden while an effect plays, so the stone disappears
     * during the effect animation. Nothing is drawn here for the effect itself.
     */
    private void drawCurrent(Graphics g) {
        if (walker != null) {
            walker.paint(g);
            return;
        }
        if (mover != null && effect == null) {
            mover.paint(g);
            return;
        }
    }

    /**
     * One logic tick: moves the stone unless it has arrived, then refreshes the tile indices in
     * every case.
     */
    public final void update() {
        switch (state) {
            case 0: // '\0'
                if (!arrived)
                    advance();
                break;
        }
        syncTile();
    }

    /**
     * Advances sprite frames separately from movement. Only one of the two sprites is stepped,
     * with walker taking priority.
     */
    public final void animate() {
        if (walker != null) {
            walker.advance();
            return;
        }
        if (mover != null)
            mover.advance();
    }

    /**
     * Movement step. With stones at rest it only keeps the hint ticker on screen. Otherwise, with
     * no effect playing, it takes one decideMove step. With an effect playing, it waits for the
     * effect to finish before planRoute decides what follows from the current position.
     */
    private void advance() {
        if (GameState.stonesAtRest) {
            showStoneHint();
            return;
        }
        if (effect == null) {
            // decideMove may change mode on turning tiles, so the frame is updated afterwards to
            // show the new direction. This is skipped once the stone has arrived, to keep
            // finishMove's final frame.
            decideMove();
            if (!arrived)
                setDirection(mode);
        } else if (effect != null) {
            effect.advance();
            // effect.enabled turning false marks the effect's end. Clearing effect before
            // planRoute lets the stone be drawn again and lets the next advance return to
            // decideMove.
            if (!effect.enabled) {
                effect = null;
                planRoute(posX, posY);
            }
            return;
        }
    }

    /**
     * Carries out the action that decideMove stored in moveDir and moveMode. tx/ty are copies of
     * the position when the effect ended. They stay fixed even though each tryStep call may snap
     * this walker's posX/posY to a cell, so every split child is judged from the same starting
     * tile.
     */
    private void planRoute(int tx, int ty) {
        switch (moveMode) {
            // Continue in the same direction with the colour taken from the tile. If no cell is
            // adjacent, the stone is nudged 8 px, which, as long as the tile is larger than 8 px,
            // moves it off the grid line. The next decideMove then takes the between-tiles branch
            // instead of triggering this tile again.
            case 0: // '\0'
                switch (moveDir) {
                    case 0: // '\0'
                        if (!tryStep(moveDir, color, tx, ty))
                            posY += 8;
                        break;

                    case 1: // '\001'
                        if (!tryStep(moveDir, color, tx, ty))
                            posX -= 8;
                        break;

                    case 2: // '\002'
                        if (!tryStep(moveDir, color, tx, ty))
                            posY -= 8;
                        break;

                    case 3: // '\003'
                        if (!tryStep(moveDir, color, tx, ty))
                            posX += 8;
                        break;
                }
                break;

            // Split in two along the two directions perpendicular to moveDir, each child keeping
            // this walker's colour. For example, moveDir 0 (down) spawns children moving 1 (left)
            // and 3 (right). A child whose side holds a cell is created already settled at the
            // cell position that tryStep snapped this walker to.
            case 1: // '\001'
                switch (moveDir) {
                    case 0: // '\0'
                        // tryStep snaps this walker itself when a cell is found, so posX/posY in
                        // the else branch are the cell's world position, not tx/ty.
                        if (!tryStep((byte) 1, color, tx, ty))
                            applyStep(create(tx, ty, (byte) 1, color), (byte) 1, tx, ty);
                        else
                            applyStep(markArrived(create(posX, posY, (byte) 1, color)), (byte) 1, tx, ty);
                        if (!tryStep((byte) 3, color, tx, ty))
                            applyStep(create(tx, ty, (byte) 3, color), (byte) 3, tx, ty);
                        else
                            applyStep(markArrived(create(posX, posY, (byte) 3, color)), (byte) 3, tx, ty);
                        // The parent is removed only after its children have been appended, so the
                        // stone count changes from 1 to 2 (or 3 in the next case) within this
                        // call.
                        GameState.stones.remove(this);
                        break;

                    case 1: // '\001'
                        if (!tryStep((byte) 2, color, tx, ty))
                            applyStep(create(tx, ty, (byte) 2, color), (byte) 2, tx, ty);
                        else
                            applyStep(markArrived(create(posX, posY, (byte) 2, color)), (byte) 2, tx, ty);
                        if (!tryStep((byte) 0, color, tx, ty))
                            applyStep(create(tx, ty, (byte) 0, color), (byte) 0, tx, ty);
                        else
                            applyStep(markArrived(create(posX, posY, (byte) 0, color)), (byte) 0, tx, ty);
                        GameState.stones.remove(this);
                        break;

                    case 2: // '\002'
                        if (!tryStep((byte) 1, color, tx, ty))
                            applyStep(create(tx, ty, (byte) 1, color), (byte) 1, tx, ty);
                        else
                            applyStep(markArrived(create(posX, posY, (byte) 1, color)), (byte) 1, tx, ty);
                        if (!tryStep((byte) 3, color, tx, ty))
                            applyStep(create(tx, ty, (byte) 3, color), (byte) 3, tx, ty);
                        else
                            applyStep(markArrived(create(posX, posY, (byte) 3, color)), (byte) 3, tx, ty);
                        GameState.stones.remove(this);
                        break;

                    case 3: // '\003'
                        if (!tryStep((byte) 2, color, tx, ty))
                            applyStep(create(tx, ty, (byte) 2, color), (byte) 2, tx, ty);
                        else
                            applyStep(markArrived(create(posX, posY, (byte) 2, color)), (byte) 2, tx, ty);
                        if (!tryStep((byte) 0, color, tx, ty))
                            applyStep(create(tx, ty, (byte) 0, color), (byte) 0, tx, ty);
                        else
                            applyStep(markArrived(create(posX, posY, (byte) 0, color)), (byte) 0, tx, ty);
                        GameState.stones.remove(this);
                        break;
                }
                break;

            // Split in three with fixed colours instead of this walker's colour: the child going
            // straight on (moveDir) gets colour 1, the child going to (moveDir + 1) % 4 gets
            // colour 2, and the child going to (moveDir + 3) % 4 gets colour 3. For example,
            // moveDir 0 gives left = 2, right = 3, down = 1.
            case 2: // '\002'
                switch (moveDir) {
                    case 0: // '\0'
                        if (!tryStep((byte) 1, (byte) 2, tx, ty))
                            applyStep(create(tx, ty, (byte) 1, (byte) 2), (byte) 1, tx, ty);
                        else
                            applyStep(markArrived(create(posX, posY, (byte) 1, (byte) 2)), (byte) 1, tx, ty);
                        if (!tryStep((byte) 3, (byte) 3, tx, ty))
                            applyStep(create(tx, ty, (byte) 3, (byte) 3), (byte) 3, tx, ty);
                        else
                            applyStep(markArrived(create(posX, posY, (byte) 3, (byte) 3)), (byte) 3, tx, ty);
                        if (!tryStep((byte) 0, (byte) 1, tx, ty))
                            applyStep(create(tx, ty, (byte) 0, (byte) 1), (byte) 0, tx, ty);
                        else
                            applyStep(markArrived(create(posX, posY, (byte) 0, (byte) 1)), (byte) 0, tx, ty);
                        GameState.stones.remove(this);
                        break;

                    case 1: // '\001'
                        if (!tryStep((byte) 0, (byte) 3, tx, ty))
                            applyStep(create(tx, ty, (byte) 0, (byte) 3), (byte) 0, tx, ty);
                        else
                            applyStep(markArrived(create(posX, posY, (byte) 0, (byte) 3)), (byte) 0, tx, ty);
                        if (!tryStep((byte) 2, (byte) 2, tx, ty))
                            applyStep(create(tx, ty, (byte) 2, (byte) 2), (byte) 2, tx, ty);
                        else
                            applyStep(markArrived(create(posX, posY, (byte) 2, (byte) 2)), (byte) 2, tx, ty);
                        if (!tryStep((byte) 1, (byte) 1, tx, ty))
                            applyStep(create(tx, ty, (byte) 1, (byte) 1), (byte) 1, tx, ty);
                        else
                            applyStep(markArrived(create(posX, posY, (byte) 1, (byte) 1)), (byte) 1, tx, ty);
                        GameState.stones.remove(this);
                        break;

                    case 2: // '\002'
                        if (!tryStep((byte) 3, (byte) 2, tx, ty))
                            applyStep(create(tx, ty, (byte) 3, (byte) 2), (byte) 3, tx, ty);
                        else
                            applyStep(markArrived(create(posX, posY, (byte) 3, (byte) 2)), (byte) 3, tx, ty);
                        if (!tryStep((byte) 1, (byte) 3, tx, ty))
                            applyStep(create(tx, ty, (byte) 1, (byte) 3), (byte) 1, tx, ty);
                        else
                            applyStep(markArrived(create(posX, posY, (byte) 1, (byte) 3)), (byte) 1, tx, ty);
                        if (!tryStep((byte) 2, (byte) 1, tx, ty))
                            applyStep(create(tx, ty, (byte) 2, (byte) 1), (byte) 2, tx, ty);
                        else
                            applyStep(markArrived(create(posX, posY, (byte) 2, (byte) 1)), (byte) 2, tx, ty);
                        GameState.stones.remove(this);
                        break;

                    case 3: // '\003'
                        if (!tryStep((byte) 2, (byte) 3, tx, ty))
                            applyStep(create(tx, ty, (byte) 2, (byte) 3), (byte) 2, tx, ty);
                        else
                            applyStep(markArrived(create(posX, posY, (byte) 2, (byte) 3)), (byte) 2, tx, ty);
                        if (!tryStep((byte) 0, (byte) 2, tx, ty))
                            applyStep(create(tx, ty, (byte) 0, (byte) 2), (byte) 0, tx, ty);
                        else
                            applyStep(markArrived(create(posX, posY, (byte) 0, (byte) 2)), (byte) 0, tx, ty);
                        if (!tryStep((byte) 3, (byte) 1, tx, ty))
                            applyStep(create(tx, ty, (byte) 3, (byte) 1), (byte) 3, tx, ty);
                        else
                            applyStep(markArrived(create(posX, posY, (byte) 3, (byte) 1)), (byte) 3, tx, ty);
                        GameState.stones.remove(this);
                        break;
                }
                break;
        }
    }

    /**
     * Settles a freshly created split child the way finishMove settles this walker. The animation
     * stops repeating, the frame moves to a final index, and arrived is set. The final index is
     * counted from this walker's own mover, not the child's. child.mover exists because planRoute
     * only runs after advance has checked that stonesAtRest is false.
     */
    private Scene markArrived(Scene child) {
        ((Walker) child).mover.repeat = -1;
        if (((Walker) child).mover.getFrameCount() - 1 != ((Walker) child).mover.frame)
            ((Walker) child).mover.setFrame((byte) (mover.getFrameCount() - 1));
        ((Walker) child).arrived = true;
        return child;
    }

    /**
     * Checks whether the tile next to (tx, ty) in direction dir is a cell tile (attribute 21 to
     * 24). If it is, this walker is snapped onto that Unit and finished, and the method returns
     * true. If it is not, or dir is outside 0 to 3, it returns false and changes nothing. The
     * neighbour index is not range-checked, so callers must keep it inside the attribute grid.
     */
    private boolean tryStep(byte dir, byte color, int tx, int ty) {
        switch (dir) {
            case 0: // '\0'
                // For example, with 16-px tiles and ty = 48, the row checked is 48 / 16 + 1 = 4,
                // the row directly below.
                if (GameState.currentLevel.attributes[ty / LevelMap.tileHeight + 1][tx / LevelMap.tileWidth] != 24 &&
                        GameState.currentLevel.attributes[ty / LevelMap.tileHeight + 1][tx / LevelMap.tileWidth] != 22 &&
                        GameState.currentLevel.attributes[ty / LevelMap.tileHeight + 1][tx / LevelMap.tileWidth] != 21 &&
                        GameState.currentLevel.attributes[ty / LevelMap.tileHeight + 1][tx / LevelMap.tileWidth] != 23)
                    return false;
                // A Unit is expected on every tile with attribute 21 to 24; cell is dereferenced
                // without a null check.
                cell = Unit.findAt(tx / LevelMap.tileWidth, ty / LevelMap.tileHeight + 1);
                // The cell's state changes only when its colour equals the colour passed in, which
                // for three-way splits is the child's fixed colour rather than this walker's.
                if (cell.color == color)
                    cell.setState((byte) 1);
                // Snapping to the cell's world position replaces any partial 8-px offset, so the
                // arrived stone sits exactly on the cell.
                posX = cell.worldX;
                posY = cell.worldY;
                finishMove();
                break;

            case 1: // '\001'
                if (GameState.currentLevel.attributes[ty / LevelMap.tileHeight][tx / LevelMap.tileWidth - 1] != 24 &&
                        GameState.currentLevel.attributes[ty / LevelMap.tileHeight][tx / LevelMap.tileWidth - 1] != 22 &&
                        GameState.currentLevel.attributes[ty / LevelMap.tileHeight][tx / LevelMap.tileWidth - 1] != 21 &&
                        GameState.currentLevel.attributes[ty / LevelMap.tileHeight][tx / LevelMap.tileWidth - 1] != 23)
                    return false;
                cell = Unit.findAt(tx / LevelMap.tileWidth - 1, ty / LevelMap.tileHeight);
                if (cell.color == color)
                    cell.setState((byte) 1);
                posX = cell.worldX;
                posY = cell.worldY;
                finishMove();
                break;

            case 2: // '\002'
                if (GameState.currentLevel.attributes[ty / LevelMap.tileHeight - 1][tx / LevelMap.tileWidth] != 24 &&
                        GameState.currentLevel.attributes[ty / LevelMap.tileHeight - 1][tx / LevelMap.tileWidth] != 22 &&
                        GameState.currentLevel.attributes[ty / LevelMap.tileHeight - 1][tx / LevelMap.tileWidth] != 21 &&
                        GameState.currentLevel.attributes[ty / LevelMap.tileHeight - 1][tx / LevelMap.tileWidth] != 23)
                    return false;
                cell = Unit.findAt(tx / LevelMap.tileWidth, ty / LevelMap.tileHeight - 1);
                if (cell.color == color)
                    cell.setState((byte) 1);
                posX = cell.worldX;
                posY = cell.worldY;
                finishMove();
                break;

            case 3: // '\003'
                if (GameState.currentLevel.attributes[ty / LevelMap.tileHeight][tx / LevelMap.tileWidth + 1] != 24 &&
                        GameState.currentLevel.attributes[ty / LevelMap.tileHeight][tx / LevelMap.tileWidth + 1] != 22 &&
                        GameState.currentLevel.attributes[ty / LevelMap.tileHeight][tx / LevelMap.tileWidth + 1] != 21 &&
                        GameState.currentLevel.attributes[ty / LevelMap.tileHeight][tx / LevelMap.tileWidth + 1] != 23)
                    return false;
                cell = Unit.findAt(tx / LevelMap.tileWidth + 1, ty / LevelMap.tileHeight);
                if (cell.color == color)
                    cell.setState((byte) 1);
                posX = cell.worldX;
                posY = cell.worldY;
                finishMove();
                break;

            // Unknown directions report no cell, so planRoute falls through to its nudge or to
            // creating an unsettled child.
            default:
                return false;
        }
        return true;
    }

    /**
     * Shows the second item hint in the shared ticker while stones are at rest. It is called on
     * every advance, so it reuses the ticker and only restarts it when the ticker is missing or
     * currently ends with different text. Otherwise the scrolling would restart every frame.
     */
    private static void showStoneHint() {
        if (GameState.ticker == null) {
            // The box sits near the right screen edge, 6 px from the top and 20 px high, and runs
            // for two loops.
            GameState.ticker = new ScrollingText((short) (ScreenConfig.screenWidth - 12), (short) 6, (short) (ScreenConfig.screenWidth - 16), (short) 20);
            GameState.ticker.loopsLeft = 2;
            GameState.ticker.setText(GameStrings.itemHints[1]);
        } else if (!GameState.ticker.endsWithText(GameStrings.itemHints[1])) {
            GameState.ticker.reset((short) (ScreenConfig.screenWidth - 12), (short) 6, (short) (ScreenConfig.screenWidth - 16), (short) 20);
            GameState.ticker.loopsLeft = 2;
            GameState.ticker.setText(GameStrings.itemHints[1]);
        }
    }

    /**
     * One movement step in the direction given by mode. Off the grid line it only keeps sliding
     * toward the next tile or settles into a cell. On the grid line it reacts to the attribute of
     * the tile it stands on: it splits, recolours, turns, or checks what lies ahead. Every path
     * ends in exactly one of these: finishMove, an 8-px move, a mode change, or startEffect.
     */
    private void decideMove() {
        switch (mode) {
            case 0: // '\0'
                // Between tiles, or past the last row. For example, with 16-px tiles, posY 40
                // gives 40 % 16 = 8, so the stone is mid-way and row 40 / 16 + 1 = 3 is the row
                // being entered. The posY >= rows * tileHeight test sends out-of-grid positions
                // here, where the row bound stops them before any array read.
                if (posY % LevelMap.tileHeight != 0 || posY >= LevelMap.tileHeight * GameState.currentLevel.rows) {
                    // between tiles: keep moving unless blocked
                    if (posY / LevelMap.tileHeight + 1 >= GameState.currentLevel.rows) {
                        // No row below remains, so the stone stops at the bottom edge.
                        finishMove();
                    } else if (GameState.currentLevel.attributes[posY / LevelMap.tileHeight + 1][posX / LevelMap.tileWidth] == 24 ||
                            GameState.currentLevel.attributes[posY / LevelMap.tileHeight + 1][posX / LevelMap.tileWidth] == 22 ||
                            GameState.currentLevel.attributes[posY / LevelMap.tileHeight + 1][posX / LevelMap.tileWidth] == 21 ||
                            GameState.currentLevel.attributes[posY / LevelMap.tileHeight + 1][posX / LevelMap.tileWidth] == 23) {
                        // A cell tile lies ahead: the stone snaps onto its Unit and finishes,
                        // lighting the cell when the colours match.
                        cell = Unit.findAt(posX / LevelMap.tileWidth, posY / LevelMap.tileHeight + 1);
                        if (cell.color == color)
                            cell.setState((byte) 1);
                        posX = cell.worldX;
                        posY = cell.worldY;
                        finishMove();
                    } else if (GameState.currentLevel.attributes[posY / LevelMap.tileHeight + 1][posX / LevelMap.tileWidth] == 0) {
                        // Attribute 0 ahead stops the stone where it is, even mid-tile.
                        finishMove();
                    } else {
                        posY += 8;
                    }
                    return;
                }
                // Attributes 7 to 10: the Item's facing must equal the travel direction (0 here)
                // to arm a two-way split after the effect. Any other facing stops the stone. An
                // Item is expected on these tiles.
                if (GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 7 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 8 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 9 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 10) {
                    tile = Item.findAt(posX / LevelMap.tileWidth, posY / LevelMap.tileHeight);
                    if (tile.facing == 0) {
                        moveDir = 0;
                        moveMode = 1;
                        startEffect();
                    } else {
                        finishMove();
                    }
                } else if (GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 6 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 19 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 20) {
                    // Attributes 6, 19 and 20 recolour the stone to the Item's colour at once,
                    // then after the effect it carries on in the same direction. There is no
                    // facing check here.
                    tile = Item.findAt(posX / LevelMap.tileWidth, posY / LevelMap.tileHeight);
                    color = tile.color;
                    moveDir = 0;
                    moveMode = 0;
                    startEffect();
                } else if (GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 15 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 16 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 17 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 18) {
                    // Attributes 15 to 18 turn the stone. Across the four cases the mapping is:
                    // facing 0 or 2 swaps down with right and left with up; any other facing swaps
                    // down with left and up with right. Here down becomes right (3) or left (1).
                    tile = Item.findAt(posX / LevelMap.tileWidth, posY / LevelMap.tileHeight);
                    if (tile.facing == 0 || tile.facing == 2) {
                        mode = 3;
                        // canEnter returns true when the next tile in the new direction holds a
                        // type 1 or 2 Item not facing that way, and that result stops the stone.
                        // Otherwise it takes its first 8-px step in the new direction.
                        if (canEnter(mode, posX, posY))
                            finishMove();
                        else
                            posX += 8;
                    } else {
                        mode = 1;
                        if (canEnter(mode, posX, posY))
                            finishMove();
                        else
                            posX -= 8;
                    }
                } else if (GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 11 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 12 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 13 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 14) {
                    // Attributes 11 to 14 arm a three-way split when the Item faces the travel
                    // direction, and stop the stone otherwise.
                    tile = Item.findAt(posX / LevelMap.tileWidth, posY / LevelMap.tileHeight);
                    if (tile.facing == 0) {
                        moveDir = 0;
                        moveMode = 2;
                        startEffect();
                    } else {
                        finishMove();
                    }
                } else if (posY / LevelMap.tileHeight + 1 >= GameState.currentLevel.rows || GameState.currentLevel.attributes[posY / LevelMap.tileHeight + 1][posX / LevelMap.tileWidth] == 0) {
                    finishMove();
                } else {
                    // The tile ahead may hold an Item. A type 1 or 2 Item facing any other way
                    // blocks the stone, which is the same rule canEnter applies. Without an Item,
                    // or with one facing along the path, the stone moves 8 px.
                    tile = Item.findAt(posX / LevelMap.tileWidth, posY / LevelMap.tileHeight + 1);
                    if (tile != null) {
                        if ((tile.type == 2 || tile.type == 1) && tile.facing != 0)
                            finishMove();
                        else
                            posY += 8;
                    } else {
                        posY += 8;
                    }
                }
                return;

            case 1: // '\001'
                // Left travel. posX <= 0 sends column 0 into the between-tiles branch, where posX
                // == 0 stops it, so the plain-tile branch below never reads column -1.
                if (posX % LevelMap.tileWidth != 0 || posX <= 0) {
                    // When moving left, posX / tileWidth rounds down to the tile being entered.
                    // For example, with 16-px tiles, posX 40 is mid-way into column 2, so the
                    // current column is checked rather than column + 1.
                    if (GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 24 ||
                            GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 22 ||
                            GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 21 ||
                            GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 23) {
                        cell = Unit.findAt(posX / LevelMap.tileWidth, posY / LevelMap.tileHeight);
                        if (cell.color == color)
                            cell.setState((byte) 1);
                        posX = cell.worldX;
                        posY = cell.worldY;
                        finishMove();
                    } else if (posX == 0 || GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 0) {
                        // Stops at the left edge, or mid-way into an attribute-0 tile.
                        finishMove();
                    } else {
                        posX -= 8;
                    }
                    return;
                }
                // Same rules as for down, with facing 1 required for a split. On turning tiles,
                // facing 0 or 2 sends the stone up and any other facing sends it down.
                if (GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 7 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 8 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 9 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 10) {
                    tile = Item.findAt(posX / LevelMap.tileWidth, posY / LevelMap.tileHeight);
                    if (tile.facing == 1) {
                        moveDir = 1;
                        moveMode = 1;
                        startEffect();
                    } else {
                        finishMove();
                    }
                } else if (GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 6 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 19 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 20) {
                    tile = Item.findAt(posX / LevelMap.tileWidth, posY / LevelMap.tileHeight);
                    color = tile.color;
                    moveDir = 1;
                    moveMode = 0;
                    startEffect();
                } else if (GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 15 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 16 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 17 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 18) {
                    tile = Item.findAt(posX / LevelMap.tileWidth, posY / LevelMap.tileHeight);
                    if (tile.facing == 0 || tile.facing == 2) {
                        mode = 2;
                        if (canEnter(mode, posX, posY))
                            finishMove();
                        else
                            posY -= 8;
                    } else {
                        mode = 0;
                        if (canEnter(mode, posX, posY))
                            finishMove();
                        else
                            posY += 8;
                    }
                } else if (GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 11 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 12 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 13 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 14) {
                    tile = Item.findAt(posX / LevelMap.tileWidth, posY / LevelMap.tileHeight);
                    if (tile.facing == 1) {
                        moveDir = 1;
                        moveMode = 2;
                        startEffect();
                    } else {
                        finishMove();
                    }
                } else if (GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth - 1] == 0) {
                    finishMove();
                } else {
                    tile = Item.findAt(posX / LevelMap.tileWidth - 1, posY / LevelMap.tileHeight);
                    if (tile != null) {
                        if ((tile.type == 2 || tile.type == 1) && tile.facing != 1)
                            finishMove();
                        else
                            posX -= 8;
                    } else {
                        posX -= 8;
                    }
                }
                return;

            case 2: // '\002'
                // Upward travel mirrors left travel. posY <= 0 routes row 0 into the first branch,
                // where posY == 0 stops it, and rounding down picks the row being entered.
                if (posY % LevelMap.tileHeight != 0 || posY <= 0) {
                    if (GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 24 ||
                            GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 22 ||
                            GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 21 ||
                            GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 23) {
                        cell = Unit.findAt(posX / LevelMap.tileWidth, posY / LevelMap.tileHeight);
                        if (cell.color == color)
                            cell.setState((byte) 1);
                        posX = cell.worldX;
                        posY = cell.worldY;
                        finishMove();
                    } else if (posY == 0 || GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 0) {
                        finishMove();
                    } else {
                        posY -= 8;
                    }
                    return;
                }
                // Facing 2 is required for splits. On turning tiles, facing 0 or 2 sends the stone
                // left and any other facing sends it right.
                if (GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 7 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 8 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 9 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 10) {
                    tile = Item.findAt(posX / LevelMap.tileWidth, posY / LevelMap.tileHeight);
                    if (tile.facing == 2) {
                        moveDir = 2;
                        moveMode = 1;
                        startEffect();
                    } else {
                        finishMove();
                    }
                } else if (GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 6 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 19 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 20) {
                    tile = Item.findAt(posX / LevelMap.tileWidth, posY / LevelMap.tileHeight);
                    color = tile.color;
                    moveDir = 2;
                    moveMode = 0;
                    startEffect();
                } else if (GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 15 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 16 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 17 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 18) {
                    tile = Item.findAt(posX / LevelMap.tileWidth, posY / LevelMap.tileHeight);
                    if (tile.facing == 0 || tile.facing == 2) {
                        mode = 1;
                        if (canEnter(mode, posX, posY))
                            finishMove();
                        else
                            posX -= 8;
                    } else {
                        mode = 3;
                        if (canEnter(mode, posX, posY))
                            finishMove();
                        else
                            posX += 8;
                    }
                } else if (GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 11 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 12 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 13 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 14) {
                    tile = Item.findAt(posX / LevelMap.tileWidth, posY / LevelMap.tileHeight);
                    if (tile.facing == 2) {
                        moveDir = 2;
                        moveMode = 2;
                        startEffect();
                    } else {
                        finishMove();
                    }
                } else if (GameState.currentLevel.attributes[posY / LevelMap.tileHeight - 1][posX / LevelMap.tileWidth] == 0) {
                    finishMove();
                } else {
                    tile = Item.findAt(posX / LevelMap.tileWidth, posY / LevelMap.tileHeight - 1);
                    if (tile != null) {
                        if ((tile.type == 2 || tile.type == 1) && tile.facing != 2)
                            finishMove();
                        else
                            posY -= 8;
                    } else {
                        posY -= 8;
                    }
                }
                return;

            case 3: // '\003'
                // Right travel mirrors downward travel. posX / tileWidth rounds down to the tile
                // being left, so the checks use column + 1, guarded by the column count.
                if (posX % LevelMap.tileWidth != 0 || posX >= LevelMap.tileWidth * GameState.currentLevel.cols) {
                    if (posX / LevelMap.tileWidth + 1 >= GameState.currentLevel.cols) {
                        // No column to the right remains, so the stone stops at the right edge.
                        finishMove();
                    } else if (GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth + 1] == 24 ||
                            GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth + 1] == 22 ||
                            GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth + 1] == 21 ||
                            GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth + 1] == 23) {
                        // A cell tile to the right: the stone snaps onto it and finishes, as in
                        // the other directions.
                        cell = Unit.findAt(posX / LevelMap.tileWidth + 1, posY / LevelMap.tileHeight);
                        if (cell.color == color)
                            cell.setState((byte) 1);
                        posX = cell.worldX;
                        posY = cell.worldY;
                        finishMove();
                    } else if (GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth + 1] == 0) {
                        finishMove();
                    } else {
                        posX += 8;
                    }
                    return;
                }
                // Facing 3 is required for splits. On turning tiles, facing 0 or 2 sends the stone
                // down and any other facing sends it up.
                if (GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 7 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 8 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 9 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 10) {
                    tile = Item.findAt(posX / LevelMap.tileWidth, posY / LevelMap.tileHeight);
                    if (tile.facing == 3) {
                        moveDir = 3;
                        moveMode = 1;
                        startEffect();
                    } else {
                        finishMove();
                    }
                } else if (GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 6 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 19 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 20) {
                    tile = Item.findAt(posX / LevelMap.tileWidth, posY / LevelMap.tileHeight);
                    color = tile.color;
                    moveDir = 3;
                    moveMode = 0;
                    startEffect();
                } else if (GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 15 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 16 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 17 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 18) {
                    tile = Item.findAt(posX / LevelMap.tileWidth, posY / LevelMap.tileHeight);
                    if (tile.facing == 0 || tile.facing == 2) {
                        mode = 0;
                        if (canEnter(mode, posX, posY))
                            finishMove();
                        else
                            posY += 8;
                    } else {
                        mode = 2;
                        if (canEnter(mode, posX, posY))
                            finishMove();
                        else
                            posY -= 8;
                    }
                } else if (GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 11 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 12 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 13 ||
                        GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth] == 14) {
                    tile = Item.findAt(posX / LevelMap.tileWidth, posY / LevelMap.tileHeight);
                    if (tile.facing == 3) {
                        moveDir = 3;
                        moveMode = 2;
                        startEffect();
                    } else {
                        finishMove();
                    }
                } else if (posX / LevelMap.tileWidth + 1 >= GameState.currentLevel.cols || GameState.currentLevel.attributes[posY / LevelMap.tileHeight][posX / LevelMap.tileWidth + 1] == 0) {
                    // The right edge or an attribute-0 tile ahead stops the stone; otherwise the
                    // Item check decides between stopping and an 8-px step.
                    finishMove();
                } else {
                    tile = Item.findAt(posX / LevelMap.tileWidth + 1, posY / LevelMap.tileHeight);
                    if (tile != null) {
                        if ((tile.type == 2 || tile.type == 1) && tile.facing != 3)
                            finishMove();
                        else
                            posX += 8;
                    } else {
                        posX += 8;
                    }
                }
                return;

            default:
                return;
        }
    }

    /**
     * Gives a new split child its first move, judged from the parent's tile (sx, sy) rather than
     * the child's own position. If canEnter reports a blocking Item next to the parent in dir, the
     * child is finished in place; otherwise it is nudged 8 px in dir. In both cases it is appended
     * to GameState.stones, so later updates move it.
     */
    private void applyStep(Scene obj, byte dir, int sx, int sy) {
        switch (dir) {
            case 0: // '\0'
                // Children already settled by markArrived also pass through here, so they too are
                // finished or nudged by this same rule.
                if (canEnter((byte) 0, sx, sy)) {
                    ((Walker) obj).finishMove();
                    GameState.stones.addLast(obj);
                } else {
                    ((Walker) obj).posY += 8;
                    GameState.stones.addLast(obj);
                }
                break;

            case 1: // '\001'
                if (canEnter((byte) 1, sx, sy)) {
                    ((Walker) obj).finishMove();
                    GameState.stones.addLast(obj);
                } else {
                    ((Walker) obj).posX -= 8;
                    GameState.stones.addLast(obj);
                }
                break;

            case 2: // '\002'
                if (canEnter((byte) 2, sx, sy)) {
                    ((Walker) obj).finishMove();
                    GameState.stones.addLast(obj);
                } else {
                    ((Walker) obj).posY -= 8;
                    GameState.stones.addLast(obj);
                }
                break;

            case 3: // '\003'
                if (canEnter((byte) 3, sx, sy)) {
                    ((Walker) obj).finishMove();
                    GameState.stones.addLast(obj);
                } else {
                    ((Walker) obj).posX += 8;
                    GameState.stones.addLast(obj);
                }
                break;
        }
    }

    /**
     * Despite its name, returns true only when the neighbouring tile in dir holds an Item of type
     * 1 or 2 whose facing is not dir. That is the condition under which callers stop the stone. It
     * returns false for no Item, for other Item types, for a facing equal to dir, and for unknown
     * directions.
     */
    private static boolean canEnter(byte dir, int ex, int ey) {
        Item item = null;
        switch (dir) {
            case 0: // '\0'
                // For example, dir 0 from a tile at row 2 looks at row 3 and the same column. An
                // Item there of type 1 with facing 3 gives true; with facing 0 it gives false.
                if ((item = Item.findAt(ex / LevelMap.tileWidth, ey / LevelMap.tileHeight + 1)) != null) {
                    if ((item.type == 2 || item.type == 1) && item.facing != 0)
                        return true;
                    return false;
                }
                return false;

            case 1: // '\001'
                if ((item = Item.findAt(ex / LevelMap.tileWidth - 1, ey / LevelMap.tileHeight)) != null) {
                    if ((item.type == 2 || item.type == 1) && item.facing != 1)
                        return true;
                    return false;
                }
                return false;

            case 2: // '\002'
                if ((item = Item.findAt(ex / LevelMap.tileWidth, ey / LevelMap.tileHeight - 1)) != null) {
                    if ((item.type == 2 || item.type == 1) && item.facing != 2)
                        return true;
                    return false;
                }
                return false;

            case 3: // '\003'
                if ((item = Item.findAt(ex / LevelMap.tileWidth + 1, ey / LevelMap.tileHeight)) != null) {
                    if ((item.type == 2 || item.type == 1) && item.facing != 3)
                        return true;
                    return false;
                }
                // The break leads to the shared false below, which gives the same result as the
                // other cases' explicit returns.
                break;
        }
        return false;
    }

    /**
     * Removes this walker from the shared stone list, the same removal planRoute performs after
     * splitting.
     */
    public final void onAnimationEnd() {
        GameState.stones.remove(this);
    }

    /**
     * Screen x of the tile's centre: level offset plus pixel position plus half a tile. For
     * example, offsetX 8, posX 32 and 16-px tiles give 48.
     */
    public final int centerX() {
        return GameState.currentLevel.offsetX + posX + LevelMap.tileWidth / 2;
    }

    public final int centerY() {
        return GameState.currentLevel.offsetY + posY + LevelMap.tileHeight / 2;
    }

    /**
     * Stone sprites are never mirrored.
     */
    public final byte getFlip() {
        return 0;
    }

    /**
     * Changes the frame only when it differs, so an unchanged direction does not restart the
     * frame. mover must not be null here.
     */
    private void setDirection(byte dir) {
        if (dir != mover.frame)
            mover.setFrame(dir);
    }

    /**
     * Rounds down to whole tiles. For example, with 16-px tiles, posX 40 and posY 15 give column 2
     * and row 0, so a stone mid-way between tiles reports the tile with the smaller index.
     */
    private void syncTile() {
        tileCol = (short) (posX / LevelMap.tileWidth);
        tileRow = (short) (posY / LevelMap.tileHeight);
    }
}

/*
 * An enemy tank whose stats, sprite rows and shot type all come from static tables indexed by its
 * type. `paint` drives the tank each frame: it plays a spawn flash, then fires, checks hits,
 * moves, draws the body and the health bar, and advances the animation. Movement in `moveBy` keeps
 * the tank on the map and pushes it back out of other obstacles, the player, unwalkable tiles and
 * blocks, picking a new direction after each push. Type 4 runs a charge state machine, type 8
 * fires four bullets at once, and every other type keeps one bullet in flight. The static images
 * must be loaded with `loadImages` before any tank is painted.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EnemyTank extends Entity
{

	/**
	 * Index into every nine-entry per-type table below, so it must lie in 0..8; shifted left by 3
	 * it also picks this type's block of eight animation rows.
	 */
	private int tankType;

	/**
	 * Per-type stat tables, each indexed by tankType; for example, type 2 gets speed 1, 600 health
	 * and 100 damage.
	 */
	private static int[] speeds;
	private static int[] cooldowns;
	private static int[] maxHealths;
	private static int[] damages;
	private static int[] heights;
	private static int[] frameBases;
	private static int[] altFrameBases;
	private static int[][] nextDirections;
	private static int[] shotTypes;

	static
	{
		speeds = new int[] {2, 2, 1, 4, 2, 3, 2, 2, 1};
		cooldowns = new int[] {100, 150, 400, 200, 300, 200, 300, 400, 200};
		maxHealths = new int[] {80, 100, 600, 120, 150, 120, 300, 200, 400};
		damages = new int[] {50, 70, 100, 50, 150, 100, 100, 60, 100};
		heights = new int[] {28, 28, 30, 26, 30, 30, 28, 30, 30};
		// Indexed by direction: 0 moves up, 1 down, 2 left and 3 right. The animation row is
		// frameBases[direction] + tankType * 8, so type 2 facing left uses row 6 + 16 = 22;
		// altFrameBases gives the attack rows in the same way.
		frameBases = new int[] {4, 5, 6, 7};
		altFrameBases = new int[] {0, 1, 2, 3};
		// Row d holds the three directions other than d, so a random turn always changes heading.
		nextDirections = new int[][] {{1, 2, 3}, {0, 2, 3}, {0, 1, 3}, {0, 1, 2}};
		shotTypes = new int[] {0, 1, 2, 3, 3, 4, 5, 7, 6};
	}

	private static Image bodyImage;
	private static Image hitImage;
	private static Image fireImage;
	/**
	 * Shared by all tanks and loaded once: animationFrames[row][i] selects an entry of frameRects
	 * to draw.
	 */
	private static short[][] animationFrames;
	private static short[][] frameRects;
	private static short[] frameOffsets;

	private int animationRow;
	private int frameIndex;
	private boolean attacking;

	/**
	 * The single bullet in flight for every type but 8; type 8 uses the bullets vector, which is
	 * allocated only for that type.
	 */
	private Bullet bullet;
	private Vector bullets;

	private Hero player;
	/**
	 * Counts paint frames with no bullet in flight; a shot is fired when it reaches 10.
	 */
	private int cooldownTicks;

	/**
	 * Static and reassigned by every constructor, so all tanks share the last world's obstacle
	 * list and the player's shot list.
	 */
	private static Vector allTanks;
	private static Vector targets;

	private boolean flashing;
	/**
	 * The spawn flash draws these images in flashSequence order, one step per paint, for eight
	 * frames.
	 */
	private static Image[] flashImages = new Image[3];
	private static int[] flashSequence = {0, 1, 2, 1, 0, 1, 2, 1};
	private int flashStep;

	/**
	 * Cycles 0..3 while firing; phases 2 and 3 draw fireImage instead of the body.
	 */
	private int shotPhase;

	/**
	 * Type 4 only: 0 roams, 1 charges while speeding up along turnPath, and 2 slows down after
	 * reaching the player's recorded position. Only type 4 allocates the arrays below.
	 */
	private byte pursuitState;
	private int[] lastPosition;
	private int[] probe;
	private int[] turnPath;
	private int[] probeRows;
	private int probeCount;
	private int probeStartX;
	private int probeStartY;
	private int pathIndex;
	private int deltaX;
	private int deltaY;
	private long lastMoveTime;

	/**
	 * spawn[0] and spawn[1] are tile column and row, so the pixel position is the tile index times
	 * the tile size. The tank is square, with width taken from its height.
	 */
	public EnemyTank(int[] spawn)
	{
		flashing = true;
		player = World.hero;
		tankType = Level.tankTypeOf(spawn);
		maxHealth = health = maxHealths[tankType];
		idleTimer = new Effect();
		deathTimer = new Effect();
		speed = speeds[tankType];
		height = heights[tankType];
		width = height;
		innerWidth = width - (inset << 1);
		innerHeight = height - (inset << 1);
		attacking = false;
		cooldown = cooldowns[tankType];
		damage = damages[tankType];
		setDirection(0);
		x = spawn[0] * Level.tileWidth;
		y = spawn[1] * Level.tileHeight;
		computeCorners();
		setFrameBase(frameBases[direction] + (tankType << 3));
		if (tankType == 4)
		{
			lastPosition = new int[2];
			probe = new int[2];
			probeRows = new int[3];
			// In state 1, pathIndex walks down from 8, giving speeds 0, 2, 4, 6, 7, 7, 7, 8, and
			// then holds 8; in state 2 it walks back up until it passes the end.
			turnPath = new int[] {8, 8, 7, 7, 7, 6, 4, 2, 0};
		}
		if (tankType == 8)
			bullets = new Vector();
		allTanks = World.obstacles;
		targets = player.shots;
		lastMoveTime = System.currentTimeMillis();
		barHeight = 4;
	}

	/**
	 * The images are reloaded at the given quality on every call, but the frame data does not
	 * depend on quality and is loaded only once.
	 */
	static void loadImages(byte quality)
	{
		bodyImage = Util.loadImage("/enemy.png", quality);
		hitImage = Util.loadImage("/enemy0.png", quality);
		fireImage = Util.loadImage("/enemy1.png", quality);
		if (animationFrames == null)
			animationFrames = Sprites.loadFrames("/enemy.mdat");
		if (frameRects == null)
			frameRects = Sprites.loadRects("/enemy.fdat");
		if (frameOffsets == null)
			frameOffsets = Sprites.loadOffsets("/enemy.pdat");
		for (int s = 0; s < flashImages.length; s++)
			flashImages[s] = Util.loadImage("/show" + s + ".png", quality);
	}

	/**
	 * Builds eight points on the inner box inset from the sprite; for example, with x = 64 and an
	 * inset of 3 on a 28-pixel tank, the left edge is 67, the right edge 89 and the center 78.
	 * These points feed the tile checks and the shot origins, so they must be rebuilt after every
	 * change of x or y.
	 */
	private void computeCorners()
	{
		topLeft[0] = x + inset;
		topLeft[1] = y + inset;
		topRight[0] = topLeft[0] + innerWidth;
		topRight[1] = topLeft[1];
		bottomLeft[0] = topLeft[0];
		bottomLeft[1] = topLeft[1] + innerHeight;
		bottomRight[0] = topLeft[0] + innerWidth;
		bottomRight[1] = topLeft[1] + innerHeight;
		topCenter[0] = topLeft[0] + innerWidth / 2;
		topCenter[1] = topLeft[1];
		bottomCenter[0] = topCenter[0];
		bottomCenter[1] = bottomLeft[1];
		leftCenter[0] = topLeft[0];
		leftCenter[1] = topLeft[1] + innerHeight / 2;
		rightCenter[0] = topRight[0];
		rightCenter[1] = leftCenter[1];
	}

	/**
	 * Captures health before the damage, which is why callers run this before takeDamage.
	 */
	private void startHealthAnimation()
	{
		showHealthBar = true;
		shownHealth = health;
	}

	/**
	 * Draws three layers across the tank's middle: a full-width background, the trailing
	 * shownHealth and the current health. With maxHealth 80 and health 40, the value is 500 per
	 * mille, giving 28 * 500 / 1000 = 14 pixels. shownHealth drops by a tenth of the last hit each
	 * frame, and the bar hides once it falls below health.
	 */
	private void drawHealthBar(Graphics graphics)
	{
		if (!showHealthBar)
			return;
		Util.resetClip(graphics);
		barY = y + (height - barHeight) / 2;
		graphics.setColor(9803157);
		graphics.fillRect(x - Level.cameraX, barY - Level.cameraY, width, barHeight);
		graphics.setColor(16711680);
		graphics.fillRect(x - Level.cameraX, barY - Level.cameraY, width * healthToWidth(shownHealth) / 1000, barHeight);
		graphics.setColor(8579708);
		graphics.fillRect(x - Level.cameraX, barY - Level.cameraY, width * healthToWidth(health) / 1000, barHeight);
		graphics.setColor(0);
		graphics.drawRect(x - Level.cameraX, barY - Level.cameraY, width, barHeight);
		shownHealth -= healthStep;
		if (shownHealth < health)
		{
			shownHealth = health;
			showHealthBar = false;
		}
	}

	private int healthToWidth(int value)
	{
		return (value * 1000) / maxHealth;
	}

	/**
	 * The death path picks a death row: the normal per-direction row for types below 7, and fixed
	 * rows for types 7 and 8. It then starts the death effect at the tank's center.
	 */
	public final void takeDamage(int amount)
	{
		hurt = true;
		health -= amount;
		hitPhase = 0;
		healthStep = amount / 10;
		if (health <= 0)
		{
			dead = true;
			frameIndex = 0;
			if (tankType < 7)
				setFrameBase(frameBases[direction] + (tankType << 3));
			else
			if (tankType == 7)
				setFrameBase(56);
			else
				setFrameBase(58);
			if (tankType == 2 || tankType == 6 || tankType == 8)
				Util.playSound(4);
			deathTimer.start(x + width / 2, y + height / 2, 11);
		}
	}

	/**
	 * A tank counts as defeated only once its death effect has finished and none of its bullets
	 * are still in flight, so shots already fired can play out.
	 */
	public final boolean isDefeated()
	{
		if (dead && deathTimer.isFinished())
			if (tankType == 8)
			{
				if (bullets.size() == 0)
					return true;
			} else
			if (bullet == null)
				return true;
		return false;
	}

	/**
	 * A shot deals the player's max mana, plus 100 if charged. A tank killed by one shot ignores
	 * the rest of that frame's shots, since `dead` is tested inside the loop.
	 */
	private void checkHits()
	{
		for (int t = 0; t < targets.size(); t++)
		{
			Shot target = (Shot)targets.elementAt(t);
			if (!dead && Util.overlaps(x, y, width, height, target.position[0], target.position[1], Shot.shotWidth, Shot.shotHeight))
			{
				target.hit = true;
				// A type 4 tank can be hurt by shots only while it is not charging. Type 7 takes
				// damage only from charged shots.
				if (tankType == 4)
				{
					if (pursuitState == 0)
					{
						startHealthAnimation();
						takeDamage(target.isCharged() ? player.getMaxMana() + 100 : player.getMaxMana());
					}
				} else
				if (tankType != 7)
				{
					startHealthAnimation();
					takeDamage(target.isCharged() ? player.getMaxMana() + 100 : player.getMaxMana());
				} else
				if (target.isCharged())
				{
					startHealthAnimation();
					takeDamage(player.getMaxMana() + 100);
				}
			}
		}
		// The player's beam is checked with hitsBox and deals beamDamage.
		if (player.hitsBox(x, y, width, height))
		{
			startHealthAnimation();
			takeDamage(player.beamDamage);
		}
	}

	private void handleBullet(Bullet bullet)
	{
		// A bullet hits the player only while health is above zero and no skill is active. In game
		// state 2 the bullet is used up without doing damage.
		if (player.health > 0 && !Hero.isSkillActive() && Util.overlaps(bullet.position[0], bullet.position[1], Bullet.bulletWidth, Bullet.bulletHeight, player.x, player.y, player.width, player.height))
		{
			bullet.hit = true;
			if (World.state == 2)
				return;
			// While a skill is ready the player takes no damage; the dust effect replays and the
			// skill timer starts instead.
			if (!Hero.isSkillReady())
			{
				player.takeDamage(damage);
				Util.playSound(bullet.shotType);
			} else
			{
				player.dustEffect.restart();
				Hero.startTimer();
			}
			return;
		}
		for (int t = 0; t < targets.size(); t++)
		{
			Shot target = (Shot)targets.elementAt(t);
			if (!bullet.hit && Util.overlaps(bullet.position[0], bullet.position[1], Bullet.bulletWidth, Bullet.bulletHeight, target.position[0], target.position[1], Shot.shotWidth, Shot.shotHeight))
			{
				bullet.hit = true;
				// Charged shots stop a bullet but are not marked as hit.
				if (!target.isCharged())
					target.hit = true;
			}
		}

	}

	/**
	 * Runs once per frame. Spawn flash, then firing, hits, the mine and bullet checks (only while
	 * on screen), then movement, body drawing, the health bar and the frame advance.
	 */
	public final void paint(Graphics graphics)
	{
		if (flashing)
		{
			Util.resetClip(graphics);
			if (flashStep % 2 == 0)
				graphics.setColor(16711680);
			else
				graphics.setColor(65535);
			graphics.drawImage(flashImages[flashSequence[flashStep]], x - Level.cameraX, y - Level.cameraY, 0);
			flashStep++;
			if (flashStep == flashSequence.length)
				flashing = false;
			return;
		}
		// Firing, hit checks and bullet collision checks all run only while the tank is on screen;
		// bullet checks continue after death.
		if (isOnScreen())
		{
			if (!dead)
			{
				if (!player.stageStarting)
				{
					computeCorners();
					if (tankType == 8)
					{
						if (bullets.size() == 0)
						{
							cooldownTicks++;
							if (cooldownTicks >= 10)
							{
								cooldownTicks = 0;
								attacking = true;
								setFrameBase(altFrameBases[direction] + (tankType << 3));
								for (int d = 0; d < 4; d++)
									bullets.addElement(new Bullet(shotX(d), shotY(d), d, shotTypes[tankType], this));

							}
						}
					} else
					if (tankType != 4)
					{
						if (bullet == null)
						{
							cooldownTicks++;
							if (cooldownTicks >= 10)
							{
								cooldownTicks = 0;
								attacking = true;
								setFrameBase(altFrameBases[direction] + (tankType << 3));
								bullet = new Bullet(shotX(direction), shotY(direction), direction, shotTypes[tankType], this);
							}
						}
					} else
					if (player.health > 0 && !Hero.isSkillActive() && pursuitState == 0)
						if (direction > 1)
						{
							// Charge only if the row gap to the player is free of obstacles
							boolean canPursue = false;
							// Both x values are 0, so this tests only vertical overlap, that is,
							// whether the tank shares rows with the player.
							if (Util.overlaps(0, y, width, height, 0, player.y, player.width, player.height))
							{
								probeRows[0] = topLeft[1];
								probeRows[1] = leftCenter[1];
								probeRows[2] = bottomLeft[1];
								if (x > player.x)
								{
									// Probes every 15 pixels across the gap, at three heights.
									// With the tank at x = 300 and a 28-pixel player at x = 100,
									// the gap starts at 128 and probeCount = (300 - 128) / 15 + 1
									// = 12, placing probes at 128, 143 and so on up to 293.
									probeCount = (x - (player.x + player.width)) / 15 + 1;
									probeStartX = player.x + player.width;
								} else
								{
									probeCount = (player.x - (x + width)) / 15 + 1;
									probeStartX = x + width;
								}
								canPursue = true;
rowloop:
								for (int r = 0; r < 3; r++)
								{
									for (int c = 0; c < probeCount; c++)
									{
										probe[0] = probeStartX + c * 15;
										probe[1] = probeRows[r];
										if (!Level.isWalkable(probe))
										{
											canPursue = false;
											break rowloop;
										}
									}

								}

							}
							if (canPursue)
							{
								pursuitState = 1;
								pathIndex = turnPath.length - 1;
								setLastPosition(player.x, player.y);
								if (x > player.x)
									setDirection(2);
								else
									setDirection(3);
								deathTimer.startPath(this, direction);
							}
						} else
						{
							// Charge only if the column gap to the player is free of obstacles
							boolean canPursue = false;
							// The mirror of the row case: here only horizontal overlap is tested,
							// and probes run down the gap at three x positions.
							if (Util.overlaps(x, 0, width, height, player.x, 0, player.width, player.height))
							{
								probeRows[0] = leftCenter[0];
								probeRows[1] = topCenter[0];
								probeRows[2] = rightCenter[0];
								if (y > player.y)
								{
									probeCount = (y - (player.y + player.height)) / 15 + 1;
									probeStartY = player.y + player.height;
								} else
								{
									probeCount = (player.y - (y + height)) / 15 + 1;
									probeStartY = y + height;
								}
								canPursue = true;
colloop:
								for (int c = 0; c < probeCount; c++)
								{
									for (int r = 0; r < 3; r++)
									{
										probe[0] = probeRows[r];
										probe[1] = probeStartY + c * 15;
										if (!Level.isWalkable(probe))
										{
											canPursue = false;
											break colloop;
										}
									}

								}

							}
							if (canPursue)
							{
								pursuitState = 1;
								pathIndex = turnPath.length - 1;
								setLastPosition(player.x, player.y);
								if (y > player.y)
									setDirection(0);
								else
									setDirection(1);
								deathTimer.startPath(this, direction);
							}
						}
				}
				checkHits();
				// Touching the active mine kills the tank outright and uses up the mine.
				if (player.world.mineActive && Util.overlaps(topLeft[0], topLeft[1], innerWidth, innerHeight, player.world.mineX, player.world.mineY, player.world.mineWidth, player.world.mineHeight))
				{
					player.world.mineActive = false;
					Hero.skillStates[Hero.currentSkill] = -1;
					takeDamage(maxHealth);
				}
			}
			if (tankType == 8)
			{
				if (bullets.size() != 0)
				{
					// Decrementing b after a removal keeps the next bullet from being skipped when
					// the vector shifts down.
					for (int b = 0; b < bullets.size(); b++)
					{
						Bullet bullet = (Bullet)bullets.elementAt(b);
						handleBullet(bullet);
						if (!bullet.hit && player.hitsBox(bullet.position[0], bullet.position[1], Bullet.bulletWidth, Bullet.bulletHeight))
							bullet.hit = true;
						if (bullet.isFinished())
							bullets.removeElementAt(b--);
					}

				}
			} else
			if (this.bullet != null)
			{
				handleBullet(this.bullet);
				if (!this.bullet.hit && player.hitsBox(this.bullet.position[0], this.bullet.position[1], Bullet.bulletWidth, Bullet.bulletHeight))
					this.bullet.hit = true;
				if (this.bullet.isFinished())
					this.bullet = null;
			}
		}
		// Dead tanks neither move nor draw their body; movement still runs while off screen,
		// before the second visibility check.
		if (dead)
			return;
		if (!player.stageStarting)
			moveStep();
		if (!isOnScreen())
			return;
		if (!hurt)
			if (!firing)
			{
				Sprites.draw(graphics, bodyImage, frameRects[animationFrames[animationRow][frameIndex]], frameOffsets, x - Level.cameraX, y - Level.cameraY, 0, false);
			} else
			{
				if (shotPhase >= 0 && shotPhase < 2)
					Sprites.draw(graphics, bodyImage, frameRects[animationFrames[animationRow][frameIndex]], frameOffsets, x - Level.cameraX, y - Level.cameraY, 0, false);
				else
				if (shotPhase >= 2 && shotPhase < 4)
					Sprites.draw(graphics, fireImage, frameRects[animationFrames[animationRow][frameIndex]], frameOffsets, x - Level.cameraX, y - Level.cameraY, 0, false);
				shotPhase++;
				if (shotPhase == 4)
					shotPhase = 0;
			}
		if (hurt)
		{
			// A hit shows the hit image, the body, then the hit image over three frames.
			if (hitPhase == 0)
				Sprites.draw(graphics, hitImage, frameRects[animationFrames[animationRow][frameIndex]], frameOffsets, x - Level.cameraX, y - Level.cameraY, 0, false);
			else
			if (hitPhase == 1)
				Sprites.draw(graphics, bodyImage, frameRects[animationFrames[animationRow][frameIndex]], frameOffsets, x - Level.cameraX, y - Level.cameraY, 0, false);
			else
			if (hitPhase == 2)
				Sprites.draw(graphics, hitImage, frameRects[animationFrames[animationRow][frameIndex]], frameOffsets, x - Level.cameraX, y - Level.cameraY, 0, false);
			hitPhase++;
			if (hitPhase == 3)
			{
				hitPhase = 0;
				hurt = false;
			}
		}
		drawHealthBar(graphics);
		// An attack row plays once and then returns to the direction row; the normal row loops,
		// and it is paused while the stage is starting.
		if (attacking)
		{
			frameIndex++;
			if (frameIndex > animationFrames[animationRow].length - 1)
			{
				attacking = false;
				frameIndex = 0;
				setFrameBase(frameBases[direction] + (tankType << 3));
			}
		} else
		{
			if (!player.stageStarting)
				frameIndex++;
			if (frameIndex > animationFrames[animationRow].length - 1)
				frameIndex = 0;
		}
	}

	public final void paintBullets(Graphics graphics)
	{
		Util.resetClip(graphics);
		if (tankType == 8)
		{
			if (bullets.size() != 0)
			{
				for (int b = 0; b < bullets.size(); b++)
				{
					Bullet bullet = (Bullet)bullets.elementAt(b);
					bullet.paint(graphics);
				}

			}
		} else
		if (bullet != null)
			bullet.paint(graphics);
	}

	public final boolean isOnScreen()
	{
		return Util.overlaps(Level.cameraX, Level.cameraY, Level.viewWidth, Level.viewHeight, x, y, width, height);
	}

	private void setLastPosition(int x, int y)
	{
		lastPosition[0] = x;
		lastPosition[1] = y;
	}

	/**
	 * Type 8 stands still while its attack animation plays.
	 */
	private void moveStep()
	{
		if (tankType == 8 && attacking)
			return;
		switch (direction)
		{
		case 0:
			moveBy(0, -speed);
			break;

		case 1:
			moveBy(0, speed);
			break;

		case 2:
			moveBy(-speed, 0);
			break;

		case 3:
			moveBy(speed, 0);
			break;
		}
	}

	/**
	 * The shot starts at the midpoint of the inner box edge facing dir, shifted 1 pixel on the
	 * other axis; any other dir gives 0.
	 */
	private int shotX(int dir)
	{
		if (dir == 0)
			return topCenter[0] + 1;
		if (dir == 1)
			return bottomCenter[0] + 1;
		if (dir == 2)
			return leftCenter[0];
		if (dir == 3)
			return rightCenter[0];
		else
			return 0;
	}

	private int shotY(int dir)
	{
		if (dir == 0)
			return topCenter[1];
		if (dir == 1)
			return bottomCenter[1];
		if (dir == 2)
			return leftCenter[1] + 1;
		if (dir == 3)
			return rightCenter[1] + 1;
		else
			return 0;
	}

	private void setDirection(int dir)
	{
		if (direction != dir)
		{
			direction = dir;
			setFrameBase(frameBases[direction] + (tankType << 3));
		}
	}

	/**
	 * frameIndex resets only when the row actually changes, so setting the same row does not
	 * restart its animation.
	 */
	private void setFrameBase(int frameBase)
	{
		if (animationRow != frameBase)
		{
			animationRow = frameBase;
			frameIndex = 0;
		}
	}

	/**
	 * Moves along the axis with the larger distance, and a tie goes to the vertical. With deltaX =
	 * -50 and deltaY = 30, the tank is left of the player and turns right (3).
	 */
	private int chooseDirectionToward()
	{
		deltaX = x - player.x;
		deltaY = y - player.y;
		if (Math.abs(deltaX) > Math.abs(deltaY))
			return deltaX <= 0 ? 3 : 2;
		else
			return deltaY <= 0 ? 1 : 0;
	}

	/**
	 * Restarts the 6-second timer. For type 4, a charge in state 1 is cancelled back to roaming,
	 * while state 2 returns early so the slowdown finishes on its current heading.
	 */
	private void pickNewDirection()
	{
		lastMoveTime = System.currentTimeMillis();
		if (tankType == 4)
		{
			if (pursuitState != 0 && pursuitState != 1)
				return;
			if (pursuitState == 1)
			{
				pathIndex = 0;
				pursuitState = 0;
				speed = speeds[tankType];
				deathTimer.reset();
			}
			if (Util.chance(50))
				direction = chooseDirectionToward();
			else
				direction = nextDirections[direction][Util.randomInt(0, 2)];
			setFrameBase(frameBases[direction] + (tankType << 3));
		} else
		{
			if (Util.chance(50))
				direction = chooseDirectionToward();
			else
				direction = nextDirections[direction][Util.randomInt(0, 2)];
			setFrameBase(frameBases[direction] + (tankType << 3));
		}
	}

	/**
	 * Reports overlap with any other obstacle, or with the player unless the player is dead or a
	 * skill is active.
	 */
	public final boolean isBlocked()
	{
		for (int t = 0; t < allTanks.size(); t++)
		{
			Entity tank = (Entity)allTanks.elementAt(t);
			if (tank != this && collidesWith(tank))
				return true;
		}

		if (collidesWith(player))
			return true;
		return false;
	}

	private boolean collidesWith(Entity other)
	{
		if (other == player && (player.dead || Hero.isSkillActive()))
			return false;
		if (Util.overlaps(x, y, width, height, other.x, other.y, other.width, other.height))
			return true;
		return false;
	}

	/**
	 * Steps run in order: move, clamp to the map, apply the type 4 speed schedule, then push out
	 * of obstacles, the player, walls and blocks, and finally apply the direction timeout. Each
	 * push rebuilds the corners before the next test uses them.
	 */
	private void moveBy(int dx, int dy)
	{
		x += dx;
		y += dy;
		if (x < 0)
		{
			x = 0;
			pickNewDirection();
		}
		if (x > Level.mapCols * Level.tileWidth - width)
		{
			x = Level.mapCols * Level.tileWidth - width;
			pickNewDirection();
		}
		if (y < 0)
		{
			y = 0;
			pickNewDirection();
		}
		if (y > Level.mapRows * Level.tileHeight - height)
		{
			y = Level.mapRows * Level.tileHeight - height;
			pickNewDirection();
		}
		if (tankType == 4)
		{
			if (pursuitState == 1)
			{
				if (pathIndex > 0)
				{
					speed = turnPath[pathIndex];
					pathIndex--;
				}
				// The charge ends its speed-up once the tank overlaps a player-sized box at the
				// position recorded when it started.
				if (Util.overlaps(x, y, width, height, lastPosition[0], lastPosition[1], player.width, player.height))
					pursuitState = 2;
			}
			if (pursuitState == 2)
			{
				// Entering state 2 at pathIndex 5 gives speeds 6, 4, 2 and 0 before the tank
				// returns to roaming.
				speed = turnPath[pathIndex];
				pathIndex++;
				if (pathIndex == turnPath.length)
				{
					pathIndex = 0;
					pursuitState = 0;
					speed = speeds[tankType];
					deathTimer.reset();
				}
			}
		}
		for (int t = 0; t < allTanks.size(); t++)
		{
			Entity tank = (Entity)allTanks.elementAt(t);
			if (tank == this || !collidesWith(tank))
				continue;
			// The tank is placed 1 pixel outside the other entity on the side it came from.
			switch (direction)
			{
			case 0:
				y = tank.y + tank.height + 1;
				break;

			case 1:
				y = tank.y - height - 1;
				break;

			case 2:
				x = tank.x + tank.width + 1;
				break;

			case 3:
				x = tank.x - width - 1;
				break;

			default:
				break;
			}
			computeCorners();
			if (tankType == 4)
			{
				// A charging type 4 destroys itself on impact and deals its damage to whatever it
				// hit.
				if (pursuitState == 1 || pursuitState == 2)
				{
					takeDamage(maxHealth);
					tank.takeDamage(damage);
				} else
				{
					pickNewDirection();
				}
				continue;
			}
			pickNewDirection();
		}

		if (collidesWith(player))
		{
			switch (direction)
			{
			case 0:
				y = player.y + player.height + 1;
				break;

			case 1:
				y = player.y - height - 1;
				break;

			case 2:
				x = player.x + player.width + 1;
				break;

			case 3:
				x = player.x - width - 1;
				break;

			default:
				break;
			}
			computeCorners();
			if (tankType == 4)
			{
				if (pursuitState == 1 || pursuitState == 2)
				{
					takeDamage(maxHealth);
					// In game state 2 the ramming tank is still destroyed, but the player takes
					// nothing.
					if (World.state != 2)
						if (!Hero.isSkillReady())
						{
							player.takeDamage(damage);
							Util.playSound(direction);
						} else
						{
							player.dustEffect.restart();
							Hero.startTimer();
						}
				} else
				{
					pickNewDirection();
				}
			} else
			{
				pickNewDirection();
			}
		}
		computeCorners();
		if (direction == 0 && (!Level.isWalkable(topCenter) || !Level.isWalkable(topLeft) || !Level.isWalkable(topRight)))
		{
			// Up, blocked: y is set to the last pixel of its tile row. With 32-pixel tiles, y = 70
			// becomes (2 + 1) * 32 - 1 = 95.
			y = (y / Level.tileHeight + 1) * Level.tileHeight - 1;
			computeCorners();
			pickNewDirection();
		}
		if (direction == 1 && (!Level.isWalkable(bottomCenter) || !Level.isWalkable(bottomLeft) || !Level.isWalkable(bottomRight)))
		{
			// Down, blocked: the bottom edge is put at the top of the tile row holding bottomCenter.
			// With 32-pixel tiles, bottomCenter 100 gives y = 96 - height.
			y = (bottomCenter[1] / Level.tileHeight) * Level.tileHeight - height;
			computeCorners();
			pickNewDirection();
		}
		// Left, blocked: x snaps to the last pixel of its tile column, mirroring the up case.
		if (direction == 2 && (!Level.isWalkable(leftCenter) || !Level.isWalkable(topLeft) || !Level.isWalkable(bottomLeft)))
		{
			x = (x / Level.tileWidth + 1) * Level.tileWidth - 1;
			computeCorners();
			pickNewDirection();
		}
		if (direction == 3 && (!Level.isWalkable(rightCenter) || !Level.isWalkable(topRight) || !Level.isWalkable(bottomRight)))
		{
			// Right, blocked: the right edge is put at the left edge of the tile column holding
			// rightCenter.
			x = (rightCenter[0] / Level.tileWidth) * Level.tileWidth - width;
			computeCorners();
			pickNewDirection();
		}
		// A block hit pushes the tank 1 pixel past the block's edge on the side it came from; the
		// direction is kept.
		if (Level.collidesWithBlock(this))
		{
			switch (direction)
			{
			case 0:
				y = Level.getBlockY() + 30 + 1;
				break;

			case 1:
				y = Level.getBlockY() - height - 1;
				break;

			case 2:
				x = Level.getBlockX() + 30 + 1;
				break;

			case 3:
				x = Level.getBlockX() - width - 1;
				break;

			default:
				break;
			}
			computeCorners();
		}
		// Any heading held for 6000 ms forces a new pick, even with no collision.
		if (System.currentTimeMillis() - lastMoveTime >= 6000L)
			pickNewDirection();
	}

}

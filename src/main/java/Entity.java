/**
 * The box shared by the hero and the enemy tanks: position, size, the inset box's corners and edge
 * centres, and the combat fields the tanks use.
 */
public abstract class Entity {
    int x;
    int y;
    int width;
    int height;
    /** Trimmed from each side of the box for the tile checks. */
    int inset = 2;
    int innerWidth;
    int innerHeight;
    int[] topLeft = new int[2];
    int[] topRight = new int[2];
    int[] bottomLeft = new int[2];
    int[] bottomRight = new int[2];
    int[] topCenter = new int[2];
    int[] bottomCenter = new int[2];
    int[] leftCenter = new int[2];
    int[] rightCenter = new int[2];
    boolean dead;
    /** Set by a hit; the owner's paint clears it after its flash. */
    boolean hurt;
    int health;
    int maxHealth;
    int speed;
    int cooldown;
    int damage;
    int direction;
    Effect idleTimer;
    Effect deathTimer;
    int barHeight;
    int barY;
    boolean showHealthBar;
    int shownHealth;
    int healthStep;
    int hitPhase;
    boolean firing;

    public abstract void takeDamage(int amount);
}

/*
 * Describes one card that can appear in up to five decks, with a name, image int, long and short
 * description, and rotated long and short description stored per deck index. A single number,
 * type, rotate and drawed flag apply across all decks. getFullDescription chooses the rotated or
 * upright text pair from the rotate flag. Every per-deck getter and setter indexes an array of
 * length 5, so deck must be 0 to 4.
 */
package com.fensalix.augury.Objects;

public class TaroCard {

    /**
     * Five int constants numbered 0 to 4; setType accepts any int and does not check it against
     * them.
     */
    public static final int MAJOR = 0, WANDS = 1, SWORDS = 2, CUPS = 3, COINS = 4;
    /**
     * Each per-deck array has length 5, so a deck index outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException in the matching getter or setter.
     */
    private String[] description = new String[5];
    private String[] shortDescription = new String[5];
    private String[] rotatedDescription = new String[5];
    private String[] rotatedShortDescription = new String[5];
    private int[] image = new int[5];
    private String[] name = new String[5];
    private int number;
    private int type;
    private boolean rotate;
    private boolean drawed;

    public String getRotatedShortDescription(int deck) {
        return rotatedShortDescription [deck];
    }

    public String getRotatedDescription(int deck) {
        return rotatedDescription [deck];
    }

    public boolean isDrawed() {
        return drawed;
    }

    public void setDrawed(boolean drawed) {
        this.drawed = drawed;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isRotate() {
        return rotate;
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    public String getName(int deck) {
        return name[deck];
    }

    public void setName(String name, int deck) {
        this.name [deck] = name;
    }

    public String getDescription(int deck) {
        return description[deck];
    }

    /**
     * Joins the short and long text with a newline, using the rotated pair when rotate is true and
     * the upright pair otherwise. For example, with rotate false it gives shortDescription, a
     * newline, then description for that deck. An unset entry is appended as the text "null".
     */
    public String getFullDescription (int deck) {
        StringBuilder builder = new StringBuilder();
        if (rotate) {
            builder.append(rotatedShortDescription [deck]);
            builder.append("\n");
            builder.append(rotatedDescription [deck]);
        } else {
            builder.append(shortDescription[deck]);
            builder.append("\n");
            builder.append(description[deck]);
        } return builder.toString();
    }


    public void setRotatedDescription(String description, int deck) {
        this.rotatedDescription [deck] = description;
    }

    public void setRotatedShortDescription(String description, int deck) {
        this.rotatedShortDescription [deck] = description;
    }

    public void setDescription(String description, int deck) {
        this.description [deck] = description;
    }

    public void setShortDescription (String description, int deck) {
        this.shortDescription [deck] = description;
    }

    public String getShortDescription (int deck) {
        return shortDescription [deck];
    }

    public int getImage(int deck) {
        return image[deck];
    }

    public void setImage(int image, int deck) {
        this.image [deck] = image;
    }

    public int getType() {
        return type;
    }

    public void setType (int type) {
        this.type = type;
    }
}

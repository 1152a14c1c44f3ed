/*
 * Records one saved card layout: a date, layout and deck ints, a comment, and two parallel arrays
 * giving the card number and the upright-or-rotated state at each position. newCards must run
 * before any per-position getter or setter, because the arrays start null. numberOfCards is stored
 * separately and is never checked against the array length.
 */
package com.fensalix.augury.Objects;

import java.util.Date;

public class SavedLayout {

    private Date date;
    private int numberOfCards;
    private int[] cardsAtPositions;
    private boolean[] cardRotation;
    private int layOut, deck;
    private String comment;

    public boolean getCardRotation (int position) {
        return  cardRotation[position];
    }

    public int getNumberOfCards() {
        return numberOfCards;
    }

    public void setNumberOfCards(int numberOfCards) {
        this.numberOfCards = numberOfCards;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getDeck() {
        return deck;
    }

    public void setDeck(int deck) {
        this.deck = deck;
    }

    public int getLayOut() {
        return layOut;
    }

    public void setLayOut(int layOut) {
        this.layOut = layOut;
    }


    public int getCardsAtPosition (int position) {
        return cardsAtPositions[position];
    }

    /**
     * Returns the array itself rather than a copy, so a caller that writes to it changes this
     * layout.
     */
    public int[] getNumberCards() {return cardsAtPositions;}

    public void setCardsAtPositions (int position, int NumberOfCard) {
        this.cardsAtPositions[position] = NumberOfCard;
    }

    /**
     * Replaces both arrays at the same size, so they stay parallel; earlier card numbers and
     * rotations are discarded and reset to 0 and false.
     */
    public void newCards (int size) {
        cardsAtPositions = new int[size];
        cardRotation = new boolean[size];
    }


    /**
     * Only the value 1 marks a card as rotated; 0, 2 or -1 all store false.
     */
    public void setCardRotation (int position, int rotation) {
        if (rotation == 1) cardRotation[position] = true;
        else cardRotation [position] = false;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}

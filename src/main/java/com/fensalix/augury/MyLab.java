/*
 * Loads, once per process, every fixed data set the app shows from its resources: the tarot deck
 * in five deck variants, the spreads, and the divination and contact link lists. It also holds the
 * session settings that drawing depends on. Callers reach it through get(), which builds the
 * single instance on the first call. A reading calls renewDeck() to clear draw marks and roll
 * rotations using the rotated and blank flags. Then each drawCard() call returns a random card not
 * yet marked drawn. setCurrentDeck() only allows a deck other than RW once fullVersion is true.
 */
package com.fensalix.augury;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.fensalix.augury.Objects.Contact;
import com.fensalix.augury.Objects.Divination;
import com.fensalix.augury.Objects.Spread;
import com.fensalix.augury.Objects.TaroCard;

import java.util.ArrayList;

/**
 * Короче, это класс-хранилище для всех данных - Карт Таро, значений, картинок, раскладов, контактов
 */

public class MyLab {

    /**
     * Deck ids run from 0 to 4. Each id is used as the row in the five-row arrays in newDeck, as
     * the slot argument of the TaroCard setters, and as the case in getBack; OD alone is visible
     * to the package.
     */
    static final int OD = 4;
    private static final int RW = 0;
    private static final int EV = 1;
    private static final int ROMAN = 2;
    private static final int DW = 3;

    /**
     * The single shared instance; it stays null until the first get() call.
     */
    private static MyLab cardsLab;
    private ArrayList<TaroCard> cards;
    /**
     * Starts at RW, which is also the only value setCurrentDeck keeps while fullVersion is false.
     */
    private int currentDeck = RW;
    private ArrayList<Spread> spreads;
    /**
     * Read only by renewDeck: when false, or when the current deck is OD, every card is set
     * upright.
     */
    private boolean rotated;
    /**
     * Read only by renewDeck to decide whether card 22 can be drawn.
     */
    private boolean blank;
    private String result;
    private boolean fullVersion;
    private String price;
    private final ArrayList<Divination> divinations;
    private final ArrayList<Contact> contacts;

    /**
     * Builds the instance from the application context on the first call, so the Context passed by
     * later callers is ignored.
     */
    public static MyLab get(Context appContext) {
        if (cardsLab == null) {
            cardsLab = new MyLab(appContext.getApplicationContext());
        }
        return cardsLab;
    }

    /**
     * The deck and spreads load first, then divinations, then contacts; the two final lists are
     * filled here and never reassigned.
     */
    private MyLab(Context appContext) {
        newDeck(appContext);
        newSpreads(appContext);
        Resources resources = appContext.getResources();
        String[] entries = resources.getStringArray(R.array.divinations);

        divinations = new ArrayList<>();
        for (String entry : entries) {
            // Each entry has the form name!url!drawableName, so an entry with fewer than two "!"
            // separators makes parts[2] throw.
            String[] parts = entry.split("!");
            Divination divination = new Divination();
            divination.setName(parts[0]);
            divination.setUrl(parts[1]);
            // getIdentifier looks up the drawable by its text name at runtime and returns 0 when
            // no drawable has that name, so the icon then holds 0.
            int iconId = resources.getIdentifier(parts[2], "drawable", appContext.getPackageName());
            divination.setIcon(iconId);
            divinations.add(divination);
        }
        contacts = new ArrayList<>();
        entries = resources.getStringArray(R.array.contacts);

        // Contacts use the same name!url!drawableName format and icon lookup as divinations.
        for (String entry : entries) {
            String[] parts = entry.split("!");
            Contact contact = new Contact();
            contact.setName(parts[0]);
            contact.setUrl(parts[1]);
            int iconId = resources.getIdentifier(parts[2], "drawable", appContext.getPackageName());
            contact.setIcon(iconId);
            contacts.add(contact);
        }

    }

    public ArrayList<Contact> getContacts() {
        return contacts;
    }

    public ArrayList<Divination> getDivinations() {
        return divinations;
    }

    /**
     * Because newDeck gives each card its list index as its number, getCard(n) returns the card
     * whose number is n.
     */
    TaroCard getCard(int i) {
        return cards.get(i);
    }

    /**
     * Returns the live list, so changes made by renewDeck and setDrawed calls are visible to every
     * holder.
     */
    ArrayList<TaroCard> getAllCards() {
        return cards;
    }

    /**
     * The card count comes from the RW name array alone, so every other text array and every
     * DataClass image array must have at least that many entries.
     */
    private void newDeck(Context context) {
        // Five rows, one per deck id, so OD (4) is the highest valid row.
        String[][] cardsName = new String[5][];
        cardsName[RW] = context.getResources().getStringArray(R.array.cardsRWName);
        cardsName[DW] = context.getResources().getStringArray(R.array.cardsDWName);
        cardsName[OD] = context.getResources().getStringArray(R.array.cardsODName);
        cardsName[EV] = context.getResources().getStringArray(R.array.cardsEVName);
        cardsName[ROMAN] = context.getResources().getStringArray(R.array.cardsRomanName);

        String[][] cardsDescription = new String[5][];
        cardsDescription[RW] = context.getResources().getStringArray(R.array.cardsRWDesription);
        cardsDescription[DW] = context.getResources().getStringArray(R.array.cardsDWDesription);
        cardsDescription[OD] = context.getResources().getStringArray(R.array.cardsODDesription);
        cardsDescription[EV] = context.getResources().getStringArray(R.array.cardsEVDesription);
        cardsDescription[ROMAN] = context.getResources().getStringArray(R.array.cardsRomanDesription);

        String[][] cardsRotatedDescription = new String[5][];
        cardsRotatedDescription[RW] = context.getResources().getStringArray(R.array.cardsRWRotateDesription);
        cardsRotatedDescription[DW] = context.getResources().getStringArray(R.array.cardsDWRotateDesription);
        cardsRotatedDescription[OD] = context.getResources().getStringArray(R.array.cardsODRotateDesription);
        cardsRotatedDescription[EV] = context.getResources().getStringArray(R.array.cardsEVRotateDesription);
        cardsRotatedDescription[ROMAN] = context.getResources().getStringArray(R.array.cardsRomanRotateDesription);

        String[][] cardsShortDescription = new String[5][];
        cardsShortDescription[RW] = context.getResources().getStringArray(R.array.cardsRWShortDesription);
        cardsShortDescription[DW] = context.getResources().getStringArray(R.array.cardsDWShortDesription);
        cardsShortDescription[OD] = context.getResources().getStringArray(R.array.cardsODShortDesription);
        cardsShortDescription[EV] = context.getResources().getStringArray(R.array.cardsEVShortDesription);
        cardsShortDescription[ROMAN] = context.getResources().getStringArray(R.array.cardsRomanShortDesription);

        String[][] cardsRotatedShortDescription = new String[5][];
        cardsRotatedShortDescription[RW] = context.getResources().getStringArray(R.array.cardsRWRotatedShortDesription);
        cardsRotatedShortDescription[DW] = context.getResources().getStringArray(R.array.cardsDWRotatedShortDesription);
        cardsRotatedShortDescription[OD] = context.getResources().getStringArray(R.array.cardsODRotatedShortDesription);
        cardsRotatedShortDescription[EV] = context.getResources().getStringArray(R.array.cardsEVRotatedShortDesription);
        cardsRotatedShortDescription[ROMAN] = context.getResources().getStringArray(R.array.cardsRomanRotatedShortDesription);


        cards = new ArrayList<>();
        // One TaroCard per RW name; the same index i selects that card's text in every deck and
        // its image in every DataClass array.
        for (int i = 0; i < cardsName[RW].length; i++) {
            TaroCard card = new TaroCard();
            // j walks all five deck ids, so each card carries text and an image for every deck,
            // whichever deck is current.
            for (int j = 0; j < 5; j++) {
                card.setName(cardsName[j][i], j);
                card.setDescription(cardsDescription[j][i], j);
                card.setRotatedDescription(cardsRotatedDescription[j][i], j);
                card.setShortDescription(cardsShortDescription[j][i], j);
                card.setRotatedShortDescription(cardsRotatedShortDescription[j][i], j);

                switch (j) {
                    case RW:
                        card.setImage(DataClass.RW_CARDS[i], j);
                        break;
                    case EV:
                        card.setImage(DataClass.EV_CARDS[i], j);
                        break;
                    case ROMAN:
                        card.setImage(DataClass.ROMAN_CARDS[i], j);
                        break;
                    case DW:
                        card.setImage(DataClass.DW_CARDS[i], j);
                        break;
                    case OD:
                        card.setImage(DataClass.OD_CARDS[i], j);
                        break;
                }
            }
            // The card's suit is set by index range: 0-22 MAJOR, 23-36 WANDS, 37-50 SWORDS, 51-64
            // CUPS, 65 and up COINS. For example, i = 40 gives SWORDS.
            int suit;
            if (i < 23) suit = TaroCard.MAJOR;
            else if (i < 37) suit = TaroCard.WANDS;
            else if (i < 51) suit = TaroCard.SWORDS;
            else if (i < 65) suit = TaroCard.CUPS;
            else suit = TaroCard.COINS;
            card.setType(suit);
            // The number equals the list index, which renewDeck relies on when it picks card 22.
            card.setNumber(i);
            card.setDrawed(false);
            cards.add(card);
        }
    }

    private void newSpreads(Context context) {
        spreads = new ArrayList<>();
        String[] spreadName = context.getResources().getStringArray(R.array.layOuts);

        // Spread number i is also the index into layOuts, layOutDescription, layOutInterpretation
        // and DataClass.POSITIONS, so the other three must each have at least as many entries as
        // layOuts.
        for (int i = 0; i < spreadName.length; i++) {
            Spread spread = new Spread();
            spread.setName(spreadName[i]);
            int layoutRes;
            int numberOfCards;
            // The position index alone picks the layout and card count, and several positions
            // share one layout; for example, 1, 2, 11 and 15 all use the three-card layout with 3
            // cards.
            switch (i) {
                case 0:
                case 13:
                    layoutRes = R.layout.fragment_layout_onecard;
                    numberOfCards = 1;
                    break;
                case 1:
                case 2:
                case 11:
                case 15:
                    layoutRes = R.layout.fragment_layout_threecard;
                    numberOfCards = 3;
                    break;
                case 3:
                    layoutRes = R.layout.fragment_layout_analysis;
                    numberOfCards = 5;
                    break;
                case 4:
                    layoutRes = R.layout.fragment_layout_choice;
                    numberOfCards = 7;
                    break;
                case 5:
                    layoutRes = R.layout.fragment_layout_business;
                    numberOfCards = 7;
                    break;
                case 6:
                    layoutRes = R.layout.fragment_layout_problem;
                    numberOfCards = 6;
                    break;
                case 7:
                case 12:
                case 17:
                    layoutRes = R.layout.fragment_layout_blind_spot;
                    numberOfCards = 4;
                    break;
                case 8:
                    layoutRes = R.layout.fragment_layout_optimal_decision;
                    numberOfCards = 7;
                    break;
                case 9:
                    layoutRes = R.layout.fragment_layout_nextstep;
                    numberOfCards = 4;
                    break;
                case 10:
                    layoutRes = R.layout.fragment_layout_horseshoe;
                    numberOfCards = 7;
                    break;
                case 14:
                    layoutRes = R.layout.fragment_layout_pyramid;
                    numberOfCards = 4;
                    break;
                case 16:
                    layoutRes = R.layout.fragment_layout_trainstation;
                    numberOfCards = 7;
                    break;
                case 18:
                    layoutRes = R.layout.fragment_layout_loneliness;
                    numberOfCards = 10;
                    break;
                case 19:
                    layoutRes = R.layout.fragment_layout_doublechoice;
                    numberOfCards = 5;
                    break;
                case 20:
                    layoutRes = R.layout.fragment_layout_our_union;
                    numberOfCards = 5;
                    break;
                case 21:
                    layoutRes = R.layout.fragment_layout_troublesource;
                    numberOfCards = 6;
                    break;
                case 22:
                    layoutRes = R.layout.fragment_layout_celticcross;
                    numberOfCards = 10;
                    break;
                case 23:
                    layoutRes = R.layout.fragment_layout_gypsy;
                    numberOfCards = 7;
                    break;
                case 24:
                case 25:
                    layoutRes = R.layout.fragment_layout_way_year;
                    // 13 is the largest card count of any spread, and it matches the 13 card and
                    // rotation columns in the saved-layouts table.
                    numberOfCards = 13;
                    break;
                case 26:
                    layoutRes = R.layout.fragment_layout_sale;
                    numberOfCards = 5;
                    break;
                case 27:
                    layoutRes = R.layout.fragment_layout_newjob;
                    numberOfCards = 6;
                    break;
                case 28:
                    layoutRes = R.layout.fragment_layout_guilty;
                    numberOfCards = 8;
                    break;
                case 29:
                    layoutRes = R.layout.fragment_layout_health;
                    numberOfCards = 10;
                    break;
                // Any position past 29 gets layout 0 and zero cards.
                default:
                    layoutRes = 0;
                    numberOfCards = 0;
            }
            spread.setLayoutRes(layoutRes);
            spread.setNumberOfCards(numberOfCards);
            // Only the positions listed in getPremiumSpread are free; for example, spread 5 is
            // premium and spread 4 is not.
            spread.setPremium(getPremiumSpread(i));
            // Both text arrays are fetched again from resources on every pass of the loop, and
            // then indexed by i.
            spread.setDescription(context.getResources().getStringArray(R.array.layOutDescription)[i]);
            spread.setInterpretation(context.getResources().getStringArray(R.array.layOutInterpretation)[i]);

            int type;
            // The type is set by index range: 0-10 give 0, 11-12 give 1, 13-21 give 2, 22-25 give
            // 3 and 26 and up give 4. For example, i = 24 gives type 3.
            if (i < 11) type = 0;
            else if (i < 13) type = 1;
            else if (i < 22) type = 2;
            else if (i < 26) type = 3;
            else type = 4;
            spread.setType(type);
            // Each POSITIONS entry is a resource id for a string array that holds the position
            // names of that spread.
            spread.setPositions(context.getResources().getStringArray(DataClass.POSITIONS[i]));
            spread.setNumber(i);

            spreads.add(spread);
        }
    }

    ArrayList<Spread> getSpreads() {
        return spreads;
    }

    /**
     * Resets every card for a new reading: all cards become undrawn and their rotation is rolled
     * again. Card 22 is then excluded unless blank is true.
     */
    void renewDeck() {
        for (int i = 0; i < cards.size(); i++) {
            cards.get(i).setDrawed(false);
            // OD cards are always upright, whatever the rotated setting.
            if (getCurrentDeck() == OD || !rotated) {
                cards.get(i).setRotate(false);
            } else {
                // Math.random() * 2 lies in [0, 2), so the cast gives 0 or 1 and a card is
                // reversed about half the time.
                int rot = (int) (Math.random() * 2);
                cards.get(i).setRotate(rot > 0);
            }
        }
        // Marking card 22 as drawn keeps drawCard from ever returning it. It runs after the loop
        // so that it overrides the reset to undrawn made there.
        cards.get(22).setDrawed(!blank);
    }

    /**
     * Picks random indexes until it finds one whose card is not marked drawn. It does not mark the
     * returned card, so the caller must call setDrawed to keep it from being picked again. The
     * loop only ends when some card is undrawn.
     */
    TaroCard drawCard() {
        int i;
        do {
            i = (int) (Math.random() * cards.size());
        }
        while (cards.get(i).isDrawed());
        return cards.get(i);
    }

    int getCurrentDeck() {
        return currentDeck;
    }

    /**
     * The requested deck is stored first, then replaced by RW when fullVersion is false; for
     * example, setCurrentDeck(3) without the full version leaves RW (0).
     */
    void setCurrentDeck(int currentDeck) {
        this.currentDeck = currentDeck;
        if (!isFullVersion()) this.currentDeck = RW;
    }

    /**
     * Maps the current deck id to the drawable for its card back; an id outside 0-4 gives 0.
     */
    int getBack() {
        switch (currentDeck) {
            case RW:
                return R.drawable.rw_back;
            case EV:
                return R.drawable.ev_back;
            case ROMAN:
                return R.drawable.roman_back;
            case DW:
                return R.drawable.dw_back;
            case OD:
                return R.drawable.od_back;
            default:
                return 0;
        }
    }

    void setRotated(boolean b) {
        rotated = b;
    }

    void setBlank(boolean b) {
        blank = b;
    }

    String getResult() {
        return result;
    }

    void setResult(String result) {
        this.result = result;
    }

    public boolean isFullVersion() {
        return fullVersion;
    }

    /**
     * The broadcast, whose action is the fullCheck string resource, goes out on every call,
     * whether isFull is true or false. The flag is stored only after it is sent.
     */
    public void setFullVersion(Context context, boolean isFull) {
        Intent intent = new Intent(context.getString(R.string.fullCheck));
        context.sendBroadcast(intent);
        fullVersion = isFull;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Returns false for the free spread numbers listed and true for every other number, including
     * numbers past 29.
     */
    private boolean getPremiumSpread(int spreadNumber) {
        switch (spreadNumber) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 11:
            case 13:
            case 14:
            case 15:
            case 22:
            case 23:
            case 26:
            case 27:
                return false;
            default:
                return true;

        }
    }
}

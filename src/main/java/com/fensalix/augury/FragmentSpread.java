/*
 * Shows one tarot spread. The layout and the card count come from the MyLab spread chosen by the
 * argument number. Each slot pairs an ImageView with a position label. A tap on an unflipped slot
 * opens a card-choosing dialog whose result arrives in endOfFlip, while autoLayOut flips the
 * remaining slots with FlipAnimation, whose results arrive in flipEnd. Both paths store the card,
 * hide the label and mark the slot, then call the host's EndLayOut once every slot is flipped; a
 * spread built with saved cards is restored face up at once.
 */
package com.fensalix.augury;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fensalix.augury.Objects.Spread;
import com.fensalix.augury.Objects.TaroCard;

import java.util.ArrayList;

public class FragmentSpread extends Fragment implements DialogCustom.EndOfFlip, FlipAnimation.FlipEnd{

    // Список самих ImageView с картами
    ArrayList<ImageView> cardImages;
    // Список надписей позиций
    ArrayList<TextView> cardPositions;
    // Список связанных с позициями класса TaroCard
    ArrayList<TaroCard> cards;
    /**
     * flipped[i] becomes true once slot i is being chosen or has a card. Its length is the
     * spread's card count.
     */
    boolean[] flipped;
    Spread spread;
    //Позиция нажатой кнопки
    int positionClicked;
    /**
     * Host callback set in onAttach. It stays null when the host does not implement EndLayOut, and
     * it is cleared on detach.
     */
    EndLayOut layOutEnd;

    /**
     * Toggles all labels together, taking the first label's visibility as the current state, so at
     * least one label must exist; get(0) throws on an empty list.
     */
    public void showPositions(){
        boolean isVisible = cardPositions.get(0).getVisibility() == View.VISIBLE;
        for (int i = 0; i < cardPositions.size(); i++){
            if (isVisible){
                cardPositions.get(i).setVisibility(View.INVISIBLE);
            }
            else {
                cardPositions.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The arguments carry only the spread number, so every slot starts unflipped.
     */
    public static FragmentSpread newInstance(int spreadNumber){
        Bundle args = new Bundle();
        args.putInt(TYPE, spreadNumber);

        FragmentSpread fragment = new FragmentSpread();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * cards holds card numbers and directions holds their rotations, indexed by slot. onCreateView
     * finds the "card" array and restores them through layoutCards.
     */
    public static FragmentSpread newInstance(int spreadNumber, int[] cards, boolean[] directions){
        Bundle args = new Bundle();
        args.putInt(TYPE, spreadNumber);
        args.putBooleanArray("rotation", directions);
        args.putIntArray("card", cards);

        FragmentSpread fragment = new FragmentSpread();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, this shows the error toast and asks the activity to go back.
        if (getArguments() == null){
            StaticToaster.makeToaster(getActivity(), getString(R.string.error), true, false);
            getActivity().onBackPressed();
        }
        spread = MyLab.get(getActivity()).getSpreads().get(getArguments().getInt(TYPE));


        flipped = new boolean[spread.getNumberOfCards()];
        cardImages = new ArrayList<>();
        cardPositions = new ArrayList<>();
        cards = new ArrayList<>();
        View rootView = inflater.inflate(spread.getLayoutRes(), container, false);
        // The cases have no break, so each case inserts its highest slot at index 0 and falls into
        // the next, and the lists end in slot order. For 5 cards, Five is inserted first, then
        // Four, Three, Two and One at the front, giving [One, Two, Three, Four, Five]. Counts with
        // no case label add no views.
        switch (spread.getNumberOfCards()){
            case 13:
                cardPositions.add(0, rootView.findViewById(R.id.layoutCardPositionThirteen));
                cardImages.add(0, rootView.findViewById(R.id.layOutCardThirteen));
                ((TextView) rootView.findViewById(R.id.layoutCardPositionThirteen)).
                        setTypeface(TypeFaces.get(getActivity(), 1));

                cardPositions.add(0, rootView.findViewById(R.id.layoutCardPositionTwelve));
                cardImages.add(0, rootView.findViewById(R.id.layOutCardTwelve));
                ((TextView) rootView.findViewById(R.id.layoutCardPositionTwelve)).
                        setTypeface(TypeFaces.get(getActivity(), 1));

                cardPositions.add(0, rootView.findViewById(R.id.layoutCardPositionEleven));
                cardImages.add(0, rootView.findViewById(R.id.layOutCardEleven));
                ((TextView) rootView.findViewById(R.id.layoutCardPositionEleven)).
                        setTypeface(TypeFaces.get(getActivity(), 1));
            case 10:
                cardPositions.add(0, rootView.findViewById(R.id.layoutCardPositionTen));
                cardImages.add(0, rootView.findViewById(R.id.layOutCardTen));
                ((TextView) rootView.findViewById(R.id.layoutCardPositionTen)).
                        setTypeface(TypeFaces.get(getActivity(), 1));
                cardPositions.add(0, rootView.findViewById(R.id.layoutCardPositionNine));
                cardImages.add(0, rootView.findViewById(R.id.layOutCardNine));
                ((TextView) rootView.findViewById(R.id.layoutCardPositionNine)).
                        setTypeface(TypeFaces.get(getActivity(), 1));
            case 8:
                cardPositions.add(0, rootView.findViewById(R.id.layoutCardPositionEight));
                cardImages.add(0, rootView.findViewById(R.id.layOutCardEight));
                ((TextView) rootView.findViewById(R.id.layoutCardPositionEight)).
                        setTypeface(TypeFaces.get(getActivity(), 1));
            case 7://Позиция
                cardPositions.add(0, rootView.findViewById(R.id.layoutCardPositionSeven));
                cardImages.add(0, rootView.findViewById(R.id.layOutCardSeven));
                ((TextView) rootView.findViewById(R.id.layoutCardPositionSeven)).
                        setTypeface(TypeFaces.get(getActivity(), 1));
            case 6:
                //Картинка
                cardImages.add(0, rootView.findViewById(R.id.layOutCardSix));
                //Позиция
                cardPositions.add(0, rootView.findViewById(R.id.layoutCardPositionSix));
                ((TextView) rootView.findViewById(R.id.layoutCardPositionSix)).
                        setTypeface(TypeFaces.get(getActivity(), 1));

            case 5:
                ((TextView) rootView.findViewById(R.id.layoutCardPositionFive)).
                        setTypeface(TypeFaces.get(getActivity(), 1));
                cardPositions.add(0, rootView.findViewById(R.id.layoutCardPositionFive));
                cardImages.add(0, rootView.findViewById(R.id.layOutCardFive));
            case 4:
                ((TextView) rootView.findViewById(R.id.layoutCardPositionFour)).
                        setTypeface(TypeFaces.get(getActivity(), 1));
                cardImages.add(0, rootView.findViewById(R.id.layOutCardFour));
                cardPositions.add(0, rootView.findViewById(R.id.layoutCardPositionFour));
            // Case 3 adds Three and then Two, so every count from 3 up includes slot Two; case 1
            // adds only One.
            case 3:

                ((TextView) rootView.findViewById(R.id.layoutCardPositionTwo)).
                        setTypeface(TypeFaces.get(getActivity(), 1));
                ((TextView) rootView.findViewById(R.id.layoutCardPositionThree)).
                        setTypeface(TypeFaces.get(getActivity(), 1));

                cardImages.add(0, rootView.findViewById(R.id.layOutCardThree));
                cardPositions.add(0, rootView.findViewById(R.id.layoutCardPositionThree));
                cardImages.add(0, rootView.findViewById(R.id.layOutCardTwo));
                cardPositions.add(0, rootView.findViewById(R.id.layoutCardPositionTwo));
            case 1:
                ((TextView) rootView.findViewById(R.id.layoutCardPositionOne)).
                        setTypeface(TypeFaces.get(getActivity(), 1));
                cardPositions.add(0, rootView.findViewById(R.id.layoutCardPositionOne));
                cardImages.add(0, rootView.findViewById(R.id.layOutCardOne));

        }


        // Each slot gets an empty TaroCard placeholder, so the later cards.set calls by index have
        // an element to replace.
        for (int i = 0; i < cardImages.size(); i++){
            final int position = i;
            cards.add(new TaroCard());
            cardImages.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogCustom dialog;
                    // The slot is marked flipped as soon as the dialog opens. A second tap shows
                    // that card in CARD_DESCRIPTION instead of drawing again.
                    if (!flipped[position]){
                        // Records the slot so that endOfFlip knows where the chosen card goes.
                        positionClicked = position;
                        dialog = DialogCustom.newInstance(DialogCustom.CHOOSE_CARD, spread.getPosition(position));
                        // setCancelable(false) stops back presses and outside taps from closing
                        // the dialog.
                        dialog.setCancelable(false);
                        flipped[position] = true;
                    }
                    else{
                        // Shows the stored card's number with this slot's position text.
                        // FragmentViewPager passes false in this place for a card outside a
                        // spread.
                        dialog = DialogCustom.newInstance(DialogCustom.CARD_DESCRIPTION,
                                cards.get(position).getNumber(), spread.getPosition(position), true);
                    }
                    dialog.show(getActivity().getSupportFragmentManager(), "dialog");
                }
            });
        }

        if (getArguments().getIntArray("card") != null){
            layoutCards();
        }
        return rootView;
    }

    private void layoutCards(){
        // Both arrays are read at every slot index, so they must be at least as long as
        // cardImages.
        int[] savedCards = getArguments().getIntArray("card");
        boolean[] rotations = getArguments().getBooleanArray("rotation");
        for (int i = 0; i < cardImages.size(); i++){
            flipped[i] = true;
            // Each saved number is looked up through MyLab, and the card's rotate flag is
            // overwritten from the saved direction.
            cards.set(i, MyLab.get(getActivity()).getCard(savedCards[i]));
            cardImages.get(i).setImageResource(cards.get(i).getImage(MyLab.get(getActivity()).getCurrentDeck()));
            if (rotations[i]) {
                cards.get(i).setRotate(true);
                cardImages.get(i).setRotation(180F);
            } else{
                cards.get(i).setRotate(false);
                cardImages.get(i).setRotation(0F);
            }
            cardPositions.get(i).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Skips slots already flipped. Each remaining slot shows the back image, and then a
     * FlipAnimation draws a card for it and reports through the activity, cast to FlipEnd. flipped
     * is set later, in flipEnd, not here.
     */
    public void autoLayOut(){
        for (int i = 0; i < cardImages.size(); i++){
            if (!flipped[i]){
                cardImages.get(i).setImageResource(MyLab.get(getActivity()).getBack());
                new FlipAnimation(getActivity(), cardImages.get(i));
            }
        }
    }

    public int getCardNumber(int position){
        return cards.get(position).getNumber();
    }

    /**
     * Encodes the rotation as 1 for reversed and 0 for upright.
     */
    public int getCardRotation(int position){
        return cards.get(position).isRotate() ? 1 : 0;
    }

    /**
     * Finds the slot by the ImageView's index in cardImages and reapplies the rotation to match
     * the card. It then stores the card, hides the label and marks the slot; the loop returns
     * early while any entry is still false.
     */
    @Override
    public void flipEnd(ImageView img, TaroCard card) {
        if (card.isRotate())
            img.setRotation(180F);
        else
            img.setRotation(0F);
        cards.set(cardImages.indexOf(img), card);
        cardPositions.get(cardImages.indexOf(img)).setVisibility(View.INVISIBLE);
        flipped[cardImages.indexOf(img)] = true;
        for (boolean b : flipped){
            if (!b)
                return;
        }
        layOutEnd.endLayOut();
    }

    /**
     * Receives the dialog's chosen card for positionClicked, which the tap handler set before
     * showing the dialog. The finishing steps match flipEnd, plus setting the image from the
     * current deck.
     */
    @Override
    public void endOfFlip(TaroCard card) {
        cards.set(positionClicked, card);
        flipped[positionClicked] = true;
        if (card.isRotate()){
            cardImages.get(positionClicked).setRotation(180F);
        }
        else{
            cardImages.get(positionClicked).setRotation(0F);
        }
        cardImages.get(positionClicked).setImageResource(card.getImage(MyLab.get(getActivity()).getCurrentDeck()));
        cardPositions.get(positionClicked).setVisibility(View.INVISIBLE);
        for (boolean b : flipped){
            if (!b)
                return;
        }
        layOutEnd.endLayOut();
    }

    TaroCard getCard(int position){
        return cards.get(position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without EndLayOut only logs the ClassCastException, and layOutEnd stays null.
        try {
            layOutEnd = (EndLayOut) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Repeats the cast from the Context overload only when SDK_INT is below 23.
        if (Build.VERSION.SDK_INT < 23) {
            try {
                layOutEnd = (EndLayOut) activity;
            }
            catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the host after detaching.
        layOutEnd = null;
    }

    public interface EndLayOut{
        void endLayOut();
    }

    /**
     * Bundle key for the spread number in the arguments.
     */
    private static final String TYPE = "type";
}

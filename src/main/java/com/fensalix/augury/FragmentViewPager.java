/*
 * Shows one full-size card image for a pager page, loaded by Picasso from the current deck.
 * Tapping the image opens the card description dialog.
 */
package com.fensalix.augury;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

//фрагмент показа одной большой карты
public class FragmentViewPager extends Fragment{
    /**
     * Bundle key for the number that newInstance stores and onCreate reads.
     */
    static final String CARD_NUMBER = "card_number";
    int pageNumber;

    static FragmentViewPager newInstance(int page) {
        FragmentViewPager pageFragment = new FragmentViewPager ();
        Bundle arguments = new Bundle();
        arguments.putInt(CARD_NUMBER, page);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page number is used directly as the card number, both for MyLab.getCard and for the
        // dialog.
        pageNumber = getArguments().getInt(CARD_NUMBER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so no container's layout parameters apply to the root view.
        View view = inflater.inflate(R.layout.fragment_page, null);
        ImageView imageView = view.findViewById(R.id.galleryPagerImage);
        // The resource loaded depends on MyLab's current deck, so the same page shows a different
        // picture after the deck changes.
        Picasso.with(getActivity())
                .load(MyLab.get(getActivity()).getCard(pageNumber)
                        .getImage(MyLab.get(getActivity()).getCurrentDeck()))
                .into(imageView);
        //по клику на картинку открываем диалог с картой
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CARD_DESCRIPTION with an empty position text and false, since this card is not
                // part of a spread.
                DialogCustom.newInstance(DialogCustom.CARD_DESCRIPTION, pageNumber, "", false)
                        .show(getActivity().getSupportFragmentManager(), "dialog");
            }
        });
        return view;
    }
}

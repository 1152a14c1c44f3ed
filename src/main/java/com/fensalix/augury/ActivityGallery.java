/*
 * Shows the cards of the current deck in two linked views. A ViewPager holds one FragmentViewPager
 * per index, and a vertical RecyclerView shows thumbnails built from MyLab.getAllCards. The two
 * views are kept in step by index alone. Selecting a page scrolls the list to that index, tapping
 * a thumbnail moves the pager there, and the suit buttons handled in onClick move both. In the
 * full version a deck-choice dialog is offered at start and again from the change button.
 */
package com.fensalix.augury;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fensalix.augury.Objects.TaroCard;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ActivityGallery extends AppCompatActivity{

    //ViewPager с картами и синхронизированный с ним список миниатюр

    ViewPager pager;
    RecyclerView recyclerView;

    MyFragmentPagerAdapter pagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        //В полной версии сразу предлагаем выбрать колоду
        if (MyLab.get(this).isFullVersion()) {
            DialogCustom.newInstance(DialogCustom.CHOOSE_DECK, true).show(getSupportFragmentManager(), "dialog");
        }




        //Установка ViewPager
        recyclerView = findViewById(R.id.gallery_recycler);
        pager = findViewById(R.id.gallery_pager);
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);


        //Установка RecyclerView
        final ArrayList<TaroCard> cards = MyLab.get(this).getAllCards();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(cards);
        recyclerView.setAdapter(adapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // An offset of 0 puts the item for the selected page at the top of the list.
                manager.scrollToPositionWithOffset(position, 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * Dispatches by view id. Any id other than the change button and the four listed suit ids
     * falls to the last branch and jumps to index 65.
     */
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.gallery_change_button) {
            if (!MyLab.get(this).isFullVersion())
                StaticToaster.makeToaster(this, getString(R.string.needFullToDeck), true, false);
            else
                DialogCustom.newInstance(DialogCustom.CHOOSE_DECK, true).show(getSupportFragmentManager(), "dialog");
        } else {
            //Переход к первой карте выбранной масти
            int position;
            // Jump targets are 0, 23, 37, 51 and 65, with a gap of 14 between each of the last
            // four.
            if (i == R.id.gallery_major_button) {
                position = 0;
            } else if (i == R.id.gallery_wands_button) {
                position = 23;
            } else if (i == R.id.gallery_swords_button) {
                position = 37;
            } else if (i == R.id.gallery_cups_button) {
                position = 51;
            } else {
                position = 65;
            }

            pager.setCurrentItem(position, true);
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // The list is placed one item before the target, so the previous thumbnail stays
            // visible above it. For example, wands shows the pager at 23 and the list from 22;
            // index 0 is left as it is.
            if (position > 0) position--;
            manager.scrollToPositionWithOffset(position, 0);
            // Because getItemPosition returns POSITION_NONE, this makes the pager discard and
            // rebuild the page fragments it holds.
            pagerAdapter.notifyDataSetChanged();
        }

    }


    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {


        MyFragmentPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {

            return FragmentViewPager.newInstance(position);
        }

        @Override
        public int getCount() {
            // The page count comes from DataClass.RW_CARDS, not from the list given to the
            // thumbnail adapter.
            return DataClass.RW_CARDS.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marking every page as gone lets notifyDataSetChanged recreate the pages instead of
            // keeping the old fragments.
            return POSITION_NONE;
        }
    }


    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>{

        final private List<TaroCard> taroCards;

        RecyclerViewAdapter(List<TaroCard> taroCards) {
            this.taroCards = taroCards;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_gallery, parent, false);
            return new ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final TaroCard card = taroCards.get(position);
            // The deck is read on each bind. Thumbnails bound after a deck change load that deck's
            // images, while ones already on screen keep theirs until they are rebound.
            final int deckNo = MyLab.get(ActivityGallery.this).getCurrentDeck();
            Picasso.with(ActivityGallery.this).load(card.getImage(deckNo)).into(holder.img);
        }

        @Override
        public int getItemCount() {
            return taroCards.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView img;

             ViewHolder(View itemView) {
                super(itemView);

                img = itemView.findViewById(R.id.gallery_recycler_image);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The position is read at click time, so it follows the holder after it
                        // has been rebound to another card.
                        pager.setCurrentItem(getBindingAdapterPosition(), true);
                    }
                });
            }
        }
    }
}

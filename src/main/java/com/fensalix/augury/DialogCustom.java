/*
 * Builds one of ten dialogs for the host activity, chosen by the integer id that a newInstance
 * overload stores in the arguments bundle; onCreateDialog switches on that id and calls the
 * matching builder method. The other bundle entries (position label, comment, gallery flag, card
 * index) are read only by the builders that need them. The host activity is cast to EndOfFlip and
 * ChangeSpread when attached, and those casts are cleared on detach; dialogs report a drawn card,
 * a saved comment or a delete request through them. Dialogs share the MyLab singleton, the
 * PREFERENCES file and the dismissListener field. The fragment-wide isFlipped flag limits the card
 * grid to one flip per dialog.
 */
package com.fensalix.augury;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fensalix.augury.Adapters.ContactsAdapter;
import com.fensalix.augury.Adapters.DivinationAdapter;
import com.fensalix.augury.Objects.TaroCard;
import com.squareup.picasso.Picasso;

import java.util.List;

//region HELP
/*
1. PREFS
2. CARD_DESCRIPTION
BUNDLE:
 a. card
 b. gallery
3. CHOOSE_CARD
4. EXIT
5. CHOOSE_DECK
6. DELETE_SAVE
7. SPREAD_RESULT
8. MORE_DIVINATIONS
9. SAVE_COMMENT
BUNDLE:
  a. position
  b. comment
10. ABOUT
 */
//endregion

public class DialogCustom extends DialogFragment {

    //region STRINGS
    public static final String PREFERENCES = "myPrefs";
    /**
     * Keys in the PREFERENCES file; prefsDialog writes both and mirrors each value into MyLab.
     */
    public static final String ROTATED = "rotated";
    public static final String BLANK = "blank";
    /**
     * Argument bundle keys; each is written by a newInstance overload and read back in a builder
     * method.
     */
    private static final String POSITION = "position";
    private static final String COMMENT = "comment";
    /**
     * The literal "gallery" read in description() and RecyclerDeckAdapter has the same value as
     * this key.
     */
    private static final String GALLERY="gallery";
    /**
     * Key for the card index passed to getCard in description(); Bundle.getInt returns 0 when it
     * is absent.
     */
    public static final String CARD = "card";
    /**
     * Key for the dialog id that onCreateDialog switches on; every newInstance overload stores it.
     */
    private static final String ID="id";
    //endregion

    //region NUMERIC DEFINITIONS
    public static final int PREFS = 1;
    public static final int CARD_DESCRIPTION = 2;
    public static final int CHOOSE_CARD = 3;
    public static final int EXIT = 4;
    public static final int CHOOSE_DECK = 5;
    public static final int DELETE_SAVE = 6;
    public static final int SPREAD_RESULT = 7;
    public static final int MORE_DIVINATIONS = 8;
    public static final int SAVE_COMMENT = 9;
    public static final int ABOUT = 10;

    /**
     * Preference key set to true when the rate button of the exit dialog is pressed.
     */
    public static final String SHOW_EXIT="showexit";
    //endregion

    //region INTERFACES
    private EndOfFlip endFlip;
    /**
     * Host callback for DELETE_SAVE and SAVE_COMMENT; null when the host does not implement
     * ChangeSpread.
     */
    private ChangeSpread changeSpread;

    /**
     * deleteLayout is called from the accept button of deleteSave, and saveComment receives the
     * edited text from saveComment's save button.
     */
    public interface ChangeSpread {
        void deleteLayout();
        void saveComment(String comm);
    }

    /**
     * Receives the card drawn in the CHOOSE_CARD grid, before that card is marked as drawn.
     */
    public interface EndOfFlip{
        void endOfFlip(TaroCard card);
    }
    //endregion

    boolean isFlipped;
    /**
     * Assigned only in exitDialog and read by its rate button listener.
     */
    SharedPreferences save;
    /**
     * Set by choosingCard; choosingDeck declares a local of the same name, so this field is left
     * untouched there.
     */
    RecyclerView rcv;

    /**
     * Called by the framework when the dialog is shown; the arguments bundle must exist, so
     * instances should come from a newInstance overload.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Example: newInstance(SAVE_COMMENT, pos, text) stores ID 9, so this switch takes the
        // saveComment() branch.
        switch (getArguments().getInt(ID)){
            case PREFS:
                return prefsDialog();
            case EXIT:
                return exitDialog();
            case CARD_DESCRIPTION:
                return description();
            case CHOOSE_CARD:
                return choosingCard();
            case CHOOSE_DECK:
                return choosingDeck();
            case DELETE_SAVE:
                return deleteSave();
            case SPREAD_RESULT:
                return spreadResult();
            case MORE_DIVINATIONS:
                return moreDivinations();
            case SAVE_COMMENT:
                return saveComment();
            case ABOUT:
                return aboutAuthor();
            default:
                return super.onCreateDialog(savedInstanceState);
        }
    }

    /**
     * Both contact buttons open an ACTION_VIEW intent built from entries 1 and 2 of MyLab's
     * contacts list, so that list needs at least three entries by the time a button is tapped.
     */
    private Dialog aboutAuthor() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_about_author,null,false);
        builder.setView(v);
        ((TextViewEx)v.findViewById(R.id.txt)).setTypeface(TypeFaces.get(getActivity(),1));
        // The whole text area acts as a close button.
        v.findViewById(R.id.txt).setOnClickListener(dismissListener);
        v.findViewById(R.id.toVK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(MyLab.get(getActivity()).getContacts().get(1).getUrl()));
                getActivity().startActivity(intent);
            }
        });
        v.findViewById(R.id.toTelegram).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(MyLab.get(getActivity()).getContacts().get(2).getUrl()));
                getActivity().startActivity(intent);
            }
        });
        AlertDialog dialog= builder.create();
        // Like every builder here, a tap outside the dialog cancels it.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * The edit field starts with the COMMENT argument, and selectAll means typing replaces the old
     * comment instead of appending to it.
     */
    private Dialog saveComment() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_save_comment,null,false);
        builder.setView(v);
        final EditText edt = v.findViewById(R.id.comment);
        edt.setText(getArguments().getString(COMMENT));
        edt.selectAll();
        ((Button)v.findViewById(R.id.saveDialog)).setTypeface(TypeFaces.get(getActivity(),1));
        ((Button)v.findViewById(R.id.backDialog)).setTypeface(TypeFaces.get(getActivity(),1));
        v.findViewById(R.id.saveDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the host does not implement ChangeSpread the text is dropped, but the dialog
                // still closes.
                if(changeSpread!=null)
                    changeSpread.saveComment(edt.getText().toString());
                dismiss();
            }
        });

        edt.setTypeface(TypeFaces.get(getActivity(), 1));

        // Back closes the dialog without saving.
        v.findViewById(R.id.backDialog).setOnClickListener(dismissListener);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    /**
     * Shows MyLab's current result text; tapping the text closes the dialog.
     */
    private Dialog spreadResult(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_result,null,false);
        builder.setView(v);
        ((TextView)v.findViewById(R.id.subTitle)).setTypeface(TypeFaces.get(getActivity(),2));
        ((TextViewEx)v.findViewById(R.id.resultText)).setTypeface(TypeFaces.get(getActivity(),1));
        ((TextViewEx)v.findViewById(R.id.resultText)).setText(MyLab.get(getActivity()).getResult());
        v.findViewById(R.id.resultText).setOnClickListener(dismissListener);
        AlertDialog dialog= builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Two checkboxes persist the reversed-cards and blank options to the PREFERENCES file and push
     * them into MyLab at the same moment, so the stored and in-memory values stay in step.
     */
    private Dialog prefsDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_prefs,null,false);
        builder.setView(v);
        CheckBox box = v.findViewById(R.id.checkboxRotated);
        CheckBox boxBlank = v.findViewById(R.id.checkboxBlank);
        box.setTypeface(TypeFaces.get(getActivity(),2));
        boxBlank.setTypeface(TypeFaces.get(getActivity(),2));
        ((Button)v.findViewById(R.id.dialogBack)).setTypeface(TypeFaces.get(getActivity(),1));
        v.findViewById(R.id.dialogBack).setOnClickListener(dismissListener);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // apply() writes asynchronously; MyLab is updated on the next line, so the running
                // app sees the change at once.
                getActivity().getSharedPreferences(PREFERENCES,Context.MODE_PRIVATE).edit().putBoolean(ROTATED,isChecked).apply();
                MyLab.get(getActivity()).setRotated(isChecked);
            }
        });
        // The listener is attached before the stored value is restored. Example: stored ROTATED =
        // true makes setChecked(true) change the box from unchecked, which fires the listener,
        // rewrites true and sets MyLab's rotated flag on each opening.
        box.setChecked(getActivity().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(ROTATED, false));

        boxBlank.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                getActivity().getSharedPreferences(PREFERENCES,Context.MODE_PRIVATE).edit().putBoolean(BLANK,isChecked).apply();
                MyLab.get(getActivity()).setBlank(isChecked);
            }
        });
        // Same restore order as the rotated box, so a stored true BLANK value is also copied into
        // MyLab here.
        boxBlank.setChecked(getActivity().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(BLANK, false));

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Two header tabs swap the adapter of one RecyclerView: a divination list or a contacts list.
     * The selected state marks the active tab.
     */
    private Dialog moreDivinations(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_more_divination,null,false);
        builder.setView(v);
        ((TextView)v.findViewById(R.id.toDivinationHeader)).setTypeface(TypeFaces.get(getActivity(),1));
        ((TextView)v.findViewById(R.id.our)).setTypeface(TypeFaces.get(getActivity(),1));
        ((TextView)v.findViewById(R.id.toContactHeader)).setTypeface(TypeFaces.get(getActivity(),1));
        ((TextView)v.findViewById(R.id.externalLink)).setTypeface(TypeFaces.get(getActivity(),0));
        final RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
        v.findViewById(R.id.toDivinationHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                v.findViewById(R.id.toContactHeader).setSelected(false);
                v.findViewById(R.id.toDivinationHeader).setSelected(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(new DivinationAdapter(getActivity()));
            }
        });
        v.findViewById(R.id.toContactHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                v.findViewById(R.id.toContactHeader).setSelected(true);
                v.findViewById(R.id.toDivinationHeader).setSelected(false);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(new ContactsAdapter(getActivity()));
            }
        });
        // Simulated click so the dialog opens on the divination tab with its adapter already
        // attached.
        v.findViewById(R.id.toDivinationHeader).performClick();
        AlertDialog dialog= builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Confirmation dialog; reject just closes it, accept asks the host to delete the layout.
     */
    private Dialog deleteSave(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete_save,null,false);
        builder.setView(v);
        v.findViewById(R.id.dialogDeleteReject).setOnClickListener(dismissListener);
        v.findViewById(R.id.dialogDeleteAccept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Not null-checked like saveComment, so this path relies on the host implementing
                // ChangeSpread.
                changeSpread.deleteLayout();
                dismiss();
            }
        });
        ((TextView)v.findViewById(R.id.dialogDeleteReject)).setTypeface(TypeFaces.get(getActivity(),1));
        ((TextView)v.findViewById(R.id.dialogDeleteAccept)).setTypeface(TypeFaces.get(getActivity(),1));
        ((TextView)v.findViewById(R.id.dialogDeleteMessage)).setTypeface(TypeFaces.get(getActivity(),1));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Lists the names from the deckTypes array; picking one is handled in RecyclerDeckAdapter.
     */
    private Dialog choosingDeck(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choosing_deck,null,false);
        builder.setView(v);
        RecyclerView rcv = v.findViewById(R.id.deckRecycler);
        rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcv.setAdapter(new RecyclerDeckAdapter());
        ((TextView)v.findViewById(R.id.dialogChooseDeckHeader)).setTypeface(TypeFaces.get(getActivity(), 1));
        ((TextView)v.findViewById(R.id.dialogChooseDeckMessage)).setTypeface(TypeFaces.get(getActivity(), 1));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Exit dialog: the exit button closes the dialog and finishes the host activity, rate stores
     * SHOW_EXIT and opens the rating URL, and the advertising text and image share one listener
     * that opens reklamaUrl.
     */
    private Dialog exitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_exit,null,false);
        builder.setView(v);
        // Cached in the save field so the rate listener can write SHOW_EXIT later.
        save = getActivity().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        ((Button)v.findViewById(R.id.dialogExit)).setTypeface(TypeFaces.get(getActivity(), 1));
        v.findViewById(R.id.dialogExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                getActivity().finish();
            }
        });
        ((TextView)v.findViewById(R.id.exitDialogMessage)).setTypeface(TypeFaces.get(getActivity(),1));
        ((Button)v.findViewById(R.id.dialogRate)).setTypeface(TypeFaces.get(getActivity(),1));
        v.findViewById(R.id.dialogRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SHOW_EXIT is written before the rating page is opened.
                SharedPreferences.Editor ed = save.edit();
                ed.putBoolean(SHOW_EXIT, true);
                ed.apply();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.ratingUrl)));
                startActivity(intent);
            }
        });
        ImageView reklamaImg = v.findViewById(R.id.toReklamaImg);
        TextView reklamaText = v.findViewById(R.id.toReklamaText);
        reklamaText.setTypeface(TypeFaces.get(getActivity(),1));
        // One listener instance is shared by reklamaText and reklamaImg, so both open the same
        // URL.
        View.OnClickListener toReklama = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.reklamaUrl)));
                getActivity().startActivity(intent);
            }
        };
        reklamaText.setOnClickListener(toReklama);
        reklamaImg.setOnClickListener(toReklama);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Face-down grid of undrawn cards, four per row, under a header made of the chooseCard string,
     * a newline and the POSITION argument.
     */
    private Dialog choosingCard(){
        try{
            // A failed cast is ignored, leaving whatever onAttach stored in endFlip.
            endFlip= (EndOfFlip)getActivity();
        }catch(ClassCastException e){}
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choosing_card,null,false);
        rcv = v.findViewById(R.id.dialogChooseCardRecycler);
        String header = getString(R.string.chooseCard) + "\n" + getArguments().getString(POSITION);
        ((TextView)v.findViewById(R.id.dialogChooseCardHeader)).setTypeface(TypeFaces.get(getActivity(), 1));
        ((TextView)v.findViewById(R.id.dialogChooseCardHeader)).setText(header);
        // Four columns; the number of cells comes from RecyclerCardAdapter.getItemCount.
        rcv.setLayoutManager(new GridLayoutManager(getActivity(),4));
        rcv.setAdapter(new RecyclerCardAdapter());
        builder.setView(v);
        AlertDialog dialog= builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Shows the card at index CARD for the current deck as an upright half and a reversed half,
     * each with image, short description and full description. Every view in it dismisses on tap.
     */
    private Dialog description(){
        // Fetches the card up front; its getters later take MyLab's current deck, so name, texts
        // and image follow the selected deck.
        final TaroCard card = MyLab.get(getActivity()).getCard(getArguments().getInt(CARD));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.DialogStyle);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_description,null,false);
        final TextViewEx txt = v.findViewById(R.id.dialogDescriptionTxt);
        final TextViewEx rotatedText = v.findViewById(R.id.dialogDescriptionFlippedTxt);
        TextView textHeader = v.findViewById(R.id.dialogDescriptionTextHeader);
        TextView textHeaderRotated = v.findViewById(R.id.dialogDescriptionTextFlippedHeader);
        ImageView image = v.findViewById(R.id.dialogDescriptionImage);
        ImageView rotatedImage = v.findViewById(R.id.dialogDescriptionFlippedImage);
        v.findViewById(R.id.cardDescriptionLL).setOnClickListener(dismissListener);
        txt.setText(card.getDescription(MyLab.get(getActivity()).getCurrentDeck()));
        txt.setOnClickListener(dismissListener);
        v.setOnClickListener(dismissListener);
        image.setOnClickListener(dismissListener);
        rotatedImage.setOnClickListener(dismissListener);
        textHeader.setOnClickListener(dismissListener);
        textHeaderRotated.setOnClickListener(dismissListener);
        rotatedText.setOnClickListener(dismissListener);
        //region LAYOUT PARAMS SETTING
        Point displaySize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(displaySize);
        // Width wraps the image and height is set below; the same params object is shared by both
        // images.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        double y = displaySize.y;
        y /= 2.5;
        // Height is 1/2.5 of the display height, truncated. Example: a 1920 px display gives 768
        // px for each image.
        params.height = (int) y;
        params.gravity = Gravity.CENTER;
        v.findViewById(R.id.dialogDescriptionImage).setLayoutParams(params);
        Picasso.with(getActivity()).load(card.getImage(MyLab.get(getActivity()).getCurrentDeck())).into(image);

        //endregion
        TextView header = v.findViewById(R.id.dialogDescriptionHeader);
        String text = card.getName(MyLab.get(getActivity()).getCurrentDeck());
        header.setTypeface(TypeFaces.get(getActivity(),1));
        txt.setTypeface(TypeFaces.get(getActivity(),1));
        textHeader.setTypeface(TypeFaces.get(getActivity(),1));
        textHeader.setText(card.getShortDescription(MyLab.get(getActivity()).getCurrentDeck()));
        textHeaderRotated.setTypeface(TypeFaces.get(getActivity(),1));
        textHeaderRotated.setText(card.getRotatedShortDescription(MyLab.get(getActivity()).getCurrentDeck()));
        rotatedText.setTypeface(TypeFaces.get(getActivity(),1));
        rotatedText.setText(card.getRotatedDescription(MyLab.get(getActivity()).getCurrentDeck()));
        Picasso.with(getActivity()).load(card.getImage(MyLab.get(getActivity()).getCurrentDeck())).into(rotatedImage);
        // The reversed half reuses the upright image turned 180 degrees.
        rotatedImage.setRotation(180f);
        rotatedImage.setLayoutParams(params);
        // The default here is true, so bundles without the flag count as gallery mode. In that
        // mode only the half that matches card.isRotate() stays visible. Example: a reversed card
        // hides the upright image, text and header, and the title becomes the card name, a newline
        // and "(position)".
        if(getArguments().getBoolean("gallery",true)){
            if(card.isRotate()){
                image.setVisibility(View.GONE);
                txt.setVisibility(View.GONE);
                textHeader.setVisibility(View.GONE);
            }else{
                rotatedImage.setVisibility(View.GONE);
                rotatedText.setVisibility(View.GONE);
                textHeaderRotated.setVisibility(View.GONE);
            }
            text += "\n("+getArguments().getString(POSITION)+")";
        }
        // For deck OD the reversed half is always hidden, even when the gallery flag would keep it.
        if(MyLab.get(getActivity()).getCurrentDeck()==MyLab.OD){
            rotatedImage.setVisibility(View.GONE);
            rotatedText.setVisibility(View.GONE);
            textHeaderRotated.setVisibility(View.GONE);
        }
        header.setText(text);
        builder.setView(v);
        AlertDialog dialog= builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    /**
     * Stores only the id; used for dialogs that need no other arguments.
     */
    public static DialogCustom newInstance(int id){
        Bundle args = new Bundle();
        args.putInt(ID,id);
        DialogCustom fragm = new DialogCustom();
        fragm.setArguments(args);
        return fragm;
    }

    /**
     * Filling the card description after flipping is ended
     * @param id = ID
     * @param cardPosition = card index
     * @param position = position
     * @param gallery = create dialog for gallery
     * @return = new DialogCustom instance
     */
    public static DialogCustom newInstance(int id, int cardPosition, String position, boolean gallery){
        // Stores every argument description() reads: card index, position label and gallery flag.
        Bundle args = new Bundle();
        args.putInt(ID,id);
        args.putString(POSITION,position);
        args.putBoolean(GALLERY,gallery);
        args.putInt(CARD,cardPosition);
        DialogCustom fragm = new DialogCustom();
        fragm.setArguments(args);
        return fragm;
    }

    /**
     * Dialog with the gallery flag
     * @param id = ID
     * @param gallery = create dialog for gallery
     * @return = new DialogCustom instance
     */
    public static DialogCustom newInstance(int id, boolean gallery){
        // Used for CHOOSE_DECK, whose adapter reads the gallery flag to choose which host to
        // refresh.
        Bundle args = new Bundle();
        args.putBoolean(GALLERY,gallery);
        args.putInt(ID,id);
        DialogCustom fragm = new DialogCustom();
        fragm.setArguments(args);
        return fragm;
    }

    /**
     * Dialog for saving the spread
     * @param id = ID
     * @param position = position
     * @param comment = comment
     * @return = new DialogCustom instance
     */
    public static DialogCustom newInstance(int id, String position, String comment){
        // Used for SAVE_COMMENT; comment prefills the edit field.
        Bundle args= new Bundle();
        args.putInt(ID,id);
        args.putString(POSITION,position);
        args.putString(COMMENT,comment);
        DialogCustom fragm = new DialogCustom();
        fragm.setArguments(args);
        return fragm;
    }

    /**
     * Method for CHOOSE_CARD
     * @param id = ID
     * @param cardPosition = position of choosing card
     * @return = new DialogCustom instance
     */
    public static DialogCustom newInstance(int id, String cardPosition){
        // Used for CHOOSE_CARD; the position text is appended to the grid header.
        Bundle args= new Bundle();
        args.putString(POSITION,cardPosition);
        args.putInt(ID,id);
        DialogCustom fragm = new DialogCustom();
        fragm.setArguments(args);
        return fragm;
    }

    /**
     * The two casts are independent, so a host may implement either interface alone. A failed cast
     * only prints the stack trace and leaves that field as it was.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            endFlip= (EndOfFlip)context;
        }catch(ClassCastException e){
            e.printStackTrace();
        }
        try{
            changeSpread= (ChangeSpread)context;
        }catch(ClassCastException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        endFlip=null;
        changeSpread=null;
    }

    /**
     * Repeats the casts only below API 23; from API 23 on, only the Context overload sets the
     * callbacks.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(Build.VERSION.SDK_INT < 23){
            try{
                endFlip= (EndOfFlip)activity;
            }catch(ClassCastException e){
                e.printStackTrace();
            }
            try{
                changeSpread= (ChangeSpread)activity;
            }catch(ClassCastException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * One shared instance, built with the fragment, used by every view whose tap should just close
     * the dialog.
     */
    View.OnClickListener dismissListener= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    /**
     *
     * RECYCLER VIEW for choosing deck
     */
    public class RecyclerDeckAdapter extends RecyclerView.Adapter<RecyclerDeckAdapter.ViewHolder>{

        /**
         * One row per deck name; a row's index is the deck number passed to MyLab.setCurrentDeck.
         */
        private final String[] decks;

        RecyclerDeckAdapter(){
            // Reads the array once when choosingDeck builds the adapter, so the activity must be
            // attached.
            decks = getActivity().getResources().getStringArray(R.array.deckTypes);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_choose_deck,parent,false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.txt.setText(decks[position]);
            holder.txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The deck is changed before the dialog closes, so the host refresh below
                    // reads the new deck.
                    MyLab.get(getActivity()).setCurrentDeck(position);
                    dismiss();
                    // No default is given, so a missing flag counts as false here. That differs
                    // from description(), where a missing flag counts as true.
                    if(getArguments().getBoolean("gallery")) {
                        StaticToaster.makeToaster(getActivity(),getString(R.string.galleryHelp),true, true);
                        ((ActivityGallery)getActivity()).pagerAdapter.notifyDataSetChanged();
                        // A NullPointerException from a missing recyclerView or adapter is
                        // ignored; only the pager is refreshed then.
                        try {
                            ((ActivityGallery) getActivity()).recyclerView.getAdapter().notifyDataSetChanged();
                        }catch(NullPointerException e){
                            //do nothing
                        }
                    }else{
                        // The non-gallery branch requires the host to be ActivityChoose, whose
                        // deck name is refreshed.
                        StaticToaster.makeToaster(getActivity(), MyLab.get(getActivity()).getCurrentDeck(),getActivity());
                        ((ActivityChoose)getActivity()).renewDeckName();

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return decks.length;
        }

        /**
         * Sets the card font on each row's label as it is created.
         */
        class ViewHolder extends RecyclerView.ViewHolder{
            private final TextView txt;
            ViewHolder(View v){
                super(v);
                txt = v.findViewById(R.id.deckRecyclerName);
                txt.setTypeface(TypeFaces.get(getActivity(),1));
            }
        }

    }

    /**
     * Grid adapter for CHOOSE_CARD: every cell shows the card back, and the actual card is drawn
     * from MyLab only when a cell's flip reaches its midpoint.
     */
    public class RecyclerCardAdapter extends RecyclerView.Adapter<RecyclerCardAdapter.ViewHolder>{

        /**
         * Held by reference, so drawn flags set later on these cards change getItemCount.
         */
        private final List<TaroCard> cards;


        RecyclerCardAdapter(){
            cards=MyLab.get(getActivity()).getAllCards();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_choose_card,parent,false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Cells carry no card identity, so the bound position does not matter; the card comes
            // from drawCard at flip time.
            holder.img.setImageResource(MyLab.get(getActivity()).getBack());
        }

        @Override
        public int getItemCount() {
            // Counts only undrawn cards. Example: 10 cards with 3 already drawn gives 7 cells.
            int count=0;
            for(int i=0;i<cards.size();i++)
                if(!cards.get(i).isDrawed())
                    count++;
            return count;
        }

        /**
         * Runs a two-half flip: animation1 turns the back toward the middle, the face is swapped
         * in, then animation2 turns it out. Both animations report to this holder.
         */
        class ViewHolder extends RecyclerView.ViewHolder implements Animation.AnimationListener {
            private final Animation animation2;
            private final ImageView img;
            private TaroCard card;
            private final Animation animation1;
            /**
             * True while the back is up; flipped each time animation2 finishes.
             */
            private boolean isBackOfCardShowing=true;

            ViewHolder(View v){
                super(v);
                img=v.findViewById(R.id.chooseCardRecyclerImage);
                img.setImageResource(MyLab.get(getActivity()).getBack());
                animation1 = AnimationUtils.loadAnimation(getActivity(),R.anim.flip_to_middle);
                animation1.setAnimationListener(this);
                animation2 = AnimationUtils.loadAnimation(getActivity(),R.anim.flip_from_middle);
                animation2.setAnimationListener(this);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // isFlipped belongs to the fragment, so the first tap on any cell blocks
                        // taps on every other cell until a new dialog is created.
                        if(!isFlipped) {
                            img.clearAnimation();
                            img.setAnimation(animation1);
                            img.startAnimation(animation1);
                            isFlipped=true;
                        }
                    }
                });
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the midpoint of a back-showing flip a card is drawn, turned 180 degrees if
                // reversed, and shown before the second half starts.
                if(animation==animation1){
                    if(isBackOfCardShowing) {
                        // Drawing happens here, not at bind time, so the card is decided only once
                        // its back has been turned.
                        card = MyLab.get(getActivity()).drawCard();
                        if(card.isRotate())
                            img.setRotation(180);
                        else
                            img.setRotation(0);
                        img.setImageResource(card.getImage(MyLab.get(getActivity()).getCurrentDeck()));
                        // The drawn face stays visible for 1000 ms before the result is reported.
                        // endOfFlip receives the card before it is marked drawn, and dismiss()
                        // comes last. endFlip must be set by then, so the host must implement
                        // EndOfFlip. A dialog cancelled in the meantime is detached, and the card
                        // is neither handed on nor marked drawn.
                        img.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Stops the delayed step once the fragment is no longer attached.
                                if (!isAdded()) return;
                                endFlip.endOfFlip(card);
                                card.setDrawed(true);
                                dismiss();
                            }
                        }, 1000);
                    }else
                        img.setImageResource(MyLab.get(getActivity()).getBack());
                    // Clearing first keeps the finished first half from staying attached to the
                    // image, then the second half runs.
                    img.clearAnimation();
                    img.setAnimation(animation2);
                    img.startAnimation(animation2);

                }else
                    isBackOfCardShowing=!isBackOfCardShowing;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }
    }
}

/*
 * A Leanback presenter that fills a TV detail panel for one Asset. onCreateViewHolder inflates
 * detail_view_content. On bind it finds the views through viewFinder and loads a portrait image
 * with Glide. It sets five star icons from the average rating and fills the title, synopsis, year
 * and parental rating. Movies get a duration line; other assets get a season count and an
 * episode/season label on the play button. Values the asset lacks, such as rating, air date or
 * parental rating, are not written.
 */
package app.tv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.braveno.R;
import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.blimcore.data.models.asset.ParentSeason;
import com.braveno.blimcore.data.models.asset.Season;
import com.braveno.blimcore.utils.ImageUtils;
import com.bumptech.glide.Glide;

import holders.EcKeyHolder;

import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AssetDetailPresenter extends Presenter {

    /**
     * Used to look up the image profile string, to start Glide and to inflate the layout.
     */
    public Context context;

    /**
     * Every view lookup in onBindViewHolder goes through this holder.
     */
    public EcKeyHolder viewFinder = new EcKeyHolder(0);

    public AssetDetailPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // The item must be an Asset; anything else throws ClassCastException.
        Asset asset = (Asset) item;

        ImageView imageAsset = (ImageView) viewFinder.findView(viewHolder.view, R.id.image_asset);
        TextView textTitle = (TextView) viewFinder.findView(viewHolder.view, R.id.text_title);

        TextView textYear = (TextView) viewFinder.findView(viewHolder.view, R.id.text_asset_detail_year);
        TextView textSecond = (TextView) viewFinder.findView(viewHolder.view, R.id.text_asset_detail_second);
        TextView textThird = (TextView) viewFinder.findView(viewHolder.view, R.id.text_asset_detail_third);
        TextView textParentalRating = (TextView) viewFinder.findView(viewHolder.view, R.id.text_asset_detail_parental_rating);

        TextView textSynopsis = (TextView) viewFinder.findView(viewHolder.view, R.id.text_asset_detail_synopsis);

        Button buttonPlay = (Button) viewFinder.findView(viewHolder.view, R.id.button_asset_detail_play);
        Button buttonEpisodes = (Button) viewFinder.findView(viewHolder.view, R.id.button_asset_detail_episodes);

        // ImageUtils picks the URL from the asset and the portrait xhdpi profile string resource.
        String pictureUrl = ImageUtils.getPicture(asset, context.getString(R.string.IMAGE_PROFILE_PORTRAIT_DENSITY_XHDPI), true);

        Glide.with(context)
                .load(pictureUrl)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.placeholder_asset))
                .into(imageAsset);

        View view = viewHolder.view;

        if (asset.getAverageRating() != null) {
            // The rating is rounded and shifted down by one to give the index of the last full
            // star. Example: 3.6 rounds to 4, giving 3, so stars 0–3 are full and star 4 is empty.
            // A rating of 0 gives -1, so all stars are empty.
            int averageRating = (int) Math.round(asset.getAverageRating()) - 1;
            int[] starsEmpty = new int[]{
                    R.id.image_star_rating_0_empty,
                    R.id.image_star_rating_1_empty,
                    R.id.image_star_rating_2_empty,
                    R.id.image_star_rating_3_empty,
                    R.id.image_star_rating_4_empty
            };
            int[] starsFull = new int[]{
                    R.id.image_star_rating_0_full,
                    R.id.image_star_rating_1_full,
                    R.id.image_star_rating_2_full,
                    R.id.image_star_rating_3_full,
                    R.id.image_star_rating_4_full
            };

            // In each of the five pairs exactly one icon is visible, the empty one or the full
            // one.
            for (int i = 0; i < 5; i++) {
                if (averageRating < i) {
                    view.findViewById(starsEmpty[i]).setVisibility(View.VISIBLE);
                    view.findViewById(starsFull[i]).setVisibility(View.GONE);
                } else {
                    view.findViewById(starsEmpty[i]).setVisibility(View.GONE);
                    view.findViewById(starsFull[i]).setVisibility(View.VISIBLE);
                }
            }
        }

        textTitle.setText(asset.getTitleEditorial());
        textSynopsis.setText(asset.getSynopsis());

        if (asset.getAirDate() != null) {
            String dateString = asset.getAirDate();

            String year = null;

            // SimpleDateFormat.parse reads from the start and ignores trailing text, so
            // "2015-06-01" gives 2015; if parsing fails, year stays null.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", Locale.ROOT);

            try {
                Date date = dateFormat.parse(dateString);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int yearInt = calendar.get(Calendar.YEAR);
                year = String.valueOf(yearInt);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            textYear.setText(year);
        }

        if (asset.getParentalRating() != null) {
            textParentalRating.setText(asset.getParentalRating().getTitle());
        }

        // The third detail line is always hidden in this layout.
        textThird.setVisibility(View.GONE);

        // Only the exact, case-sensitive category "movie" is treated as a movie; every other
        // category takes the series branch.
        if (asset.getCategory().equals("movie")) {
            // Integer division by 60 truncates: a duration of 5430 shows "90 MIN".
            textSecond.setText(String.format(Locale.ROOT, "%d MIN", asset.getDuration().intValue() / 60));

            buttonEpisodes.setVisibility(View.GONE);
            buttonPlay.setText(R.string.button_asset_detail_play);
        } else {

            // Only a count above 1 uses the plural, so an empty season list also shows "1
            // TEMPORADA".
            String seasons = asset.getSeasons().size() > 1 ? asset.getSeasons().size() + " TEMPORADAS" : "1 TEMPORADA";

            textSecond.setText(seasons);

            buttonEpisodes.setVisibility(View.VISIBLE);

            // The play button text changes only when the current episode has a parent season with
            // an id; otherwise it is left as it was.
            if (asset.getCurrentEpisode() != null) {
                ParentSeason parentSeason = asset.getCurrentEpisode().getParentSeason();
                if (parentSeason != null && parentSeason.getId() != null) {
                    // Example: episode 3 in a season numbered 2 gives "EPISODIO 3 / TEMPORADA 2".
                    String seasonString = "EPISODIO " + asset.getCurrentEpisode().getEpisodeNumber() + " / " + "TEMPORADA ";
                    int seasonId = parentSeason.getId();
                    Integer asseasonNumber = null;

                    List<Season> seasonsList = asset.getSeasons();

                    try {
                        // Every season is scanned and the last matching id wins; with no match,
                        // String.valueOf turns the null Integer into "null".
                        for (int i = 0, max = seasonsList.size(); i < max; i++) {
                            if (seasonsList.get(i).getId() != null && (int) seasonsList.get(i).getId() == seasonId) {
                                asseasonNumber = seasonsList.get(i).getNumber();
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (ArithmeticException e) {
                        e.printStackTrace();
                    }

                    seasonString = seasonString + String.valueOf(asseasonNumber);
                    buttonPlay.setText(seasonString);
                }
            }
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The parent is passed only for layout parameters; attachToRoot is false, so Leanback adds
        // the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.detail_view_content, parent, false);
        return new ViewHolder(view);
    }
}

package via.rider.activities;

// SKELETON
public class CountrySearchActivity extends BaseActivity
{
}

package bramevel.drugsindex;

/**
 * Test helper: Robolectric keeps Singleton's static adapters and brand arrays from one test to the
 * next while each test gets a fresh data folder, so tests that go through Singleton start here.
 */
final class Stores {

    static void resetSingleton() {
        Singleton.mDrugDbHelper = null;
        Singleton.mDrugBrandDbHelper1 = null;
        Singleton.mDrugResultDbHelper = null;
        Singleton.mDrugDoseDbHelper = null;
        Singleton.m_in_array = null;
        Singleton.m_us_array = null;
        Singleton.m_can_array = null;
        Singleton.m_eu_array = null;
        Singleton.m_in_ass_array = null;
        Singleton.m_us_ass_array = null;
    }
}

CREATE TABLE Table_promo (_id INTEGER PRIMARY KEY AUTOINCREMENT, promo_key TEXT, Start_date TEXT, Till_date TEXT, Activated TEXT);

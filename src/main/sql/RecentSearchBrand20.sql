CREATE TABLE RecentDrugs (_id INTEGER PRIMARY KEY AUTOINCREMENT, DrugID TEXT, DrugName TEXT);
CREATE TABLE RecentInteractions (_id INTEGER PRIMARY KEY AUTOINCREMENT, DrugNames TEXT, Results TEXT, InterCount TEXT);
CREATE TABLE RecentBrands (_id INTEGER PRIMARY KEY AUTOINCREMENT, brandname TEXT, brandid TEXT, tblprefix TEXT, brand_manuf TEXT, brand_mix TEXT);

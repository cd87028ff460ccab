CREATE TABLE advt_banners (_id INTEGER PRIMARY KEY AUTOINCREMENT, Image BLOB, ImageType TEXT, ImageCode TEXT, ImageClick TEXT, ImageURL TEXT, ImageClickIn TEXT);

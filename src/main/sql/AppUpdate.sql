CREATE TABLE AppUpdate (_id INTEGER PRIMARY KEY AUTOINCREMENT, Update_Date TEXT, DrugCount TEXT, InterCount TEXT, AssignCount TEXT, SynCount TEXT);

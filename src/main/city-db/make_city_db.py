# Makes src/main/assets/city.db, the city list the app copies on first start (DistrictDataBase).
# Rerun from the project root after changing the rows below:
#     python3 src/main/city-db/make_city_db.py
# and raise com.meltalio.Constant.dbVer so installed copies are replaced.
# Rows: (Did, name, level, usetype, upid). upid 0 is the top list; level 2 is a city that can be
# picked, any other level opens the rows whose upid is its Did. Did 9 is the app's default city.
import os
import sqlite3

ROWS = [
	(1, '北京市', 2, 1, 0),
	(2, '上海市', 2, 1, 0),
	(3, '天津市', 2, 1, 0),
	(4, '重庆市', 2, 1, 0),
	(5, '广东省', 1, 1, 0),
	(6, '海南省', 1, 1, 0),
	(7, '江苏省', 1, 1, 0),
	(8, '浙江省', 1, 1, 0),
	(10, '云南省', 1, 1, 0),
	(11, '山东省', 1, 1, 0),
	(9, '深圳市', 2, 1, 5),
	(20, '广州市', 2, 1, 5),
	(21, '东莞市', 2, 1, 5),
	(22, '珠海市', 2, 1, 5),
	(23, '海口市', 2, 1, 6),
	(24, '三亚市', 2, 1, 6),
	(25, '南京市', 2, 1, 7),
	(26, '苏州市', 2, 1, 7),
	(27, '无锡市', 2, 1, 7),
	(28, '杭州市', 2, 1, 8),
	(29, '宁波市', 2, 1, 8),
	(30, '昆明市', 2, 1, 10),
	(31, '丽江市', 2, 1, 10),
	(32, '青岛市', 2, 1, 11),
	(33, '济南市', 2, 1, 11),
	(34, '威海市', 2, 1, 11),
]

out = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'assets', 'city.db')
if os.path.exists(out):
	os.remove(out)
db = sqlite3.connect(out)
db.execute('CREATE TABLE android_metadata (locale TEXT)')
db.execute('INSERT INTO android_metadata VALUES (?)', ('zh_CN',))
db.execute('CREATE TABLE District (localId INTEGER PRIMARY KEY, Did INTEGER, name TEXT, level INTEGER,'
	' usetype INTEGER, upid INTEGER, displayorder INTEGER)')
order = {}
for did, name, level, usetype, upid in ROWS:
	order[upid] = order.get(upid, 0) + 1
	db.execute('INSERT INTO District (Did, name, level, usetype, upid, displayorder) VALUES (?, ?, ?, ?, ?, ?)',
		(did, name, level, usetype, upid, order[upid]))
db.commit()
db.close()

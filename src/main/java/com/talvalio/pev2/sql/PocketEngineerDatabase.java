/*
 * Reads and writes the app's bundled SQLite catalogue: product groups, companies, products,
 * product PDFs, videos, FAQs, Dipra documents and sales contacts. Each read follows one pattern:
 * open the helper's readable database, build a column list for a single table or join, bind ids as
 * strings to "?" placeholders, map each cursor row positionally onto a model object, then close
 * the cursor. Some reads chain together: getCompany calls getProductList, and setSalesSupport
 * calls getAllCompanies to look up company titles before it rewrites rows. Column order in each
 * array must match the cursor.getX indices used to build the objects.
 */
package com.talvalio.pev2.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvalio.pev2.model.Company;
import com.talvalio.pev2.model.Dipra;
import com.talvalio.pev2.model.Faq;
import com.talvalio.pev2.model.PDF;
import com.talvalio.pev2.model.Product;
import com.talvalio.pev2.model.ProductGroup;
import com.talvalio.pev2.model.SalesSupport;
import com.talvalio.pev2.model.Searchable;
import com.talvalio.pev2.model.Video;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends SQLiteAssetHelper, so the database is first copied from the app's packaged assets
 * instead of being created from a schema in code.
 */
public class PocketEngineerDatabase extends SQLiteAssetHelper {

	private static final String DATABASE_NAME = "pe.db";
	/**
	 * Raising this number past the version stored on the device starts the helper's upgrade path.
	 */
	private static final int DATABASE_VERSION = 47;

	public PocketEngineerDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// With no argument, the forced upgrade replaces the on-device database with the packaged
		// asset copy whenever the stored version is older, so locally written rows such as those
		// from setSalesSupport do not survive a version bump.
		setForcedUpgrade();
	}

	/**
	 * Deletes every row of the named table but keeps the table itself; the name goes straight into
	 * the statement rather than being bound as an argument.
	 */
	public void truncateTable(String tableName) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(tableName, null, null);
	}

	// Group-related methods
	public List<ProductGroup> getGroups() {
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
		// Indices 0, 1 and 2 in the loop below depend on this column order.
		String[] columns = { "id", "title", "slug" };
		querybuilder.setTables("groups");
		// Rows come back sorted by the position column, so the list follows that stored order
		// rather than id order.
		Cursor cursor = querybuilder.query(db, columns, null, null, null, null,
				"position");

		List<ProductGroup> groups = new ArrayList<ProductGroup>();
		while (cursor.moveToNext())
			groups.add(new ProductGroup(cursor.getInt(0), cursor.getString(1),
					cursor.getString(2)));

		cursor.close();
		return groups;
	}

	/**
	 * Expects the id to exist: if no row matches, moveToFirst returns false and reading column 0
	 * fails, so callers should pass ids taken from earlier queries.
	 */
	public ProductGroup getGroup(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
		String[] columns = { "id", "title", "slug" };
		String[] selectionArgs = { Integer.toString(id) };
		querybuilder.setTables("groups");
		Cursor cursor = querybuilder.query(db, columns, "id = ?",
				selectionArgs, null, null, null);

		cursor.moveToFirst();
		ProductGroup group = new ProductGroup(cursor.getInt(0), cursor.getString(1),
				cursor.getString(2));
		cursor.close();
		return group;
	}

	// Company-related queries

	// Return all top-level companies (id_parent = 0), ordered by group
	public List<Company> getAllCompanies() {
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
		String[] columns = { "id", "id_group", "id_parent", "title", "slug",
				"calculators" };
		// A parent id of 0 marks a top-level company, so child companies are left out of this
		// list.
		String[] selectionArgs = { Integer.toString(0) };
		querybuilder.setTables("companies");
		Cursor cursor = querybuilder.query(db, columns, "id_parent = ?",
				selectionArgs, null, null, "id_group, id");

		List<Company> companies = new ArrayList<Company>();
		while (cursor.moveToNext())
			companies.add(new Company(cursor.getInt(0), cursor.getInt(1),
					cursor.getInt(2), cursor.getString(3), cursor.getString(4),
					cursor.getString(5)));

		cursor.close();
		return companies;
	}

	// Return the companies in this group that have the given parent
	public List<Company> getCompanies(int idGroup, int idParent) {
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
		String[] columns = { "id", "id_group", "id_parent", "title", "slug",
				"calculators", "has_sales_support", "has_videos", "has_faqs",
				"has_dipra" };
		String[] selectionArgs = { Integer.toString(idGroup),
				Integer.toString(idParent) };
		querybuilder.setTables("companies");
		Cursor cursor = querybuilder.query(db, columns,
				"id_group = ? AND id_parent = ?", selectionArgs, null, null,
				null);

		List<Company> companies = new ArrayList<Company>();
		while (cursor.moveToNext()) {
			Company comp = new Company(cursor.getInt(0), cursor.getInt(1),
					cursor.getInt(2), cursor.getString(3), cursor.getString(4),
					cursor.getString(5));
			// A company counts as having calculators only when its calculators column is non-null
			// and non-empty, so "" gives false just as NULL does.
			comp.setHasCalculators((cursor.getString(5) != null && 
					cursor.getString(5).length() != 0));
			// The flags are stored as integers and only exactly 1 gives true; 0, NULL (read as 0)
			// or any other value such as 2 gives false.
			comp.setHasSalesSupport((cursor.getInt(6) == 1));
			comp.setHasVideos((cursor.getInt(7) == 1));
			comp.setHasFaqs((cursor.getInt(8) == 1));
			comp.setHasDipra((cursor.getInt(9) == 1));
			companies.add(comp);
		}

		cursor.close();
		return companies;
	}

	// Company:id-based queries

	// Return the company info for the selected company, as well as its associated products
	public Company getCompany(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
		String[] columns = { "id", "id_group", "id_parent", "title", "slug",
				"calculators", "has_sales_support", "has_videos", "has_faqs",
				"has_dipra" };
		String[] selectionArgs = { Integer.toString(id) };
		querybuilder.setTables("companies");
		Cursor cursor = querybuilder.query(db, columns, "id = ?",
				selectionArgs, null, null, null);

		cursor.moveToFirst();
		Company comp = new Company(cursor.getInt(0), cursor.getInt(1),
				cursor.getInt(2), cursor.getString(3), cursor.getString(4),
				cursor.getString(5));
		comp.setHasCalculators((cursor.getString(5) != null && 
				cursor.getString(5).length() != 0));
		comp.setHasSalesSupport((cursor.getInt(6) == 1));
		comp.setHasVideos((cursor.getInt(7) == 1));
		comp.setHasFaqs((cursor.getInt(8) == 1));
		comp.setHasDipra((cursor.getInt(9) == 1));
		// The cursor is closed before getProductList runs, so only one cursor from this method is
		// open at a time.
		cursor.close();

		// Passes the company's own id_parent as the product parent filter, so for a top-level
		// company (id_parent 0) only products whose id_parent is 0 are attached.
		comp.setProducts(getProductList(id, comp.getIdParent()));

		return comp;
	}

	// SalesSupport-related queries:
	// Return the array of sales support for this company
	public List<SalesSupport> getSalesSupport(int idCompany) {
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
		String[] columns = { "id_company", "record_type", "name", "title",
				"region_title", "email", "cell_phone", "office_phone", "fax",
				"toll_free", "website", "address1", "address2", "city_state_zip",
				"states" };
		String[] selectionArgs = { Integer.toString(idCompany) };
		querybuilder.setTables("sales_support");
		Cursor cursor = querybuilder.query(db, columns, "id_company = ?",
				selectionArgs, null, null, null);

		List<SalesSupport> salesSupports = new ArrayList<SalesSupport>();
		while (cursor.moveToNext()) {
			SalesSupport ss = new SalesSupport(cursor.getInt(0), cursor.getString(1),
					cursor.getString(2));
			ss.setTitle(cursor.getString(3));
			ss.setRegionTitle(cursor.getString(4));
			ss.setEmail(cursor.getString(5));
			ss.setMobile(cursor.getString(6));
			ss.setPhone(cursor.getString(7));
			ss.setFax(cursor.getString(8));
			ss.setTollFree(cursor.getString(9));
			ss.setWebsite(cursor.getString(10));
			ss.setAddress1(cursor.getString(11));
			ss.setAddress2(cursor.getString(12));
			ss.setCityStateZip(cursor.getString(13));
			
			// The states column holds a JSON array of strings
			Gson gson = new Gson();
			Type type = new TypeToken<List<String>>(){}.getType();
			// When the states column is NULL, Gson returns null for a null string, so getStates
			// can be null rather than an empty list.
			List<String> states = gson.fromJson(cursor.getString(14), type);
			ss.setStates(states);
			
			salesSupports.add(ss);
		}

		cursor.close();
		return salesSupports;
	}
	
	/**
	 * Replaces all sales_support rows for idCompany with the given list inside a single
	 * transaction, so readers never see the old rows deleted without the new ones in place.
	 */
	public void setSalesSupport(int idCompany, List<SalesSupport> salesSupports) {
		Map<Integer, String> companyTitles;
		

		// Only top-level companies are in this map, so a contact whose company id belongs to a
		// child company gets a null company column.
		List<Company> companies = this.getAllCompanies();
		companyTitles = new HashMap<Integer, String>();
		for (Company company: companies) {
            companyTitles.put(company.getId(), company.getTitle());     
        }
		
		Gson gson = new Gson();
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();

		try {
			// The delete is keyed on the idCompany argument, but each inserted row takes
			// id_company from its own SalesSupport object below.
			db.delete("sales_support", "id_company = ?",
					new String[] { Integer.toString(idCompany) });
			for (SalesSupport salesSupport : salesSupports) {
				ContentValues values = new ContentValues();
				// The states list is written back as a JSON array, the same form the two getters
				// parse with Gson.
				values.put("states", gson.toJson(salesSupport.getStates()));
				values.put("address1", salesSupport.getAddress1());
				values.put("address2", salesSupport.getAddress2());
				values.put("city_state_zip", salesSupport.getCityStateZip());
				values.put("cell_phone", salesSupport.getMobile());
				values.put("office_phone", salesSupport.getPhone());
				values.put("toll_free", salesSupport.getTollFree());
				values.put("website", salesSupport.getWebsite());
				values.put("company", companyTitles.get(salesSupport.getIdCompany()));
				values.put("email", salesSupport.getEmail());
				values.put("fax", salesSupport.getFax());
				values.put("name", salesSupport.getName());
				values.put("record_type", salesSupport.getRecordType());
				values.put("region_title", salesSupport.getRegionTitle());
				values.put("title", salesSupport.getTitle());
				values.put("id_company", salesSupport.getIdCompany());

				db.insert("sales_support", null, values);
			}
			// Reached only when every insert ran; db.insert reports a failed row by returning -1
			// rather than throwing, so such a row does not stop the commit.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// If anything throws, setTransactionSuccessful is skipped, so endTransaction below
			// rolls back both the delete and any inserts and the old rows remain.
			Log.e("Error: ", e.getMessage());
		} finally {
			// endTransaction must run before close, and both sit in finally so they run on success
			// and on failure.
			db.endTransaction();
			db.close();
		}
	}
	
	// Return the array of field support for this company
	public List<SalesSupport> getFieldSupport(int idCompany) {
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
		String[] columns = { "id_company", "record_type", "name", "title",
				"region_title", "email", "cell_phone", "office_phone", "fax",
				"toll_free", "website", "address1", "address2", "city_state_zip",
				"states" };
		String[] selectionArgs = { Integer.toString(idCompany) };
		querybuilder.setTables("sales_support");
		Cursor cursor = querybuilder.query(db, columns, "id_company = ? AND " +
				"record_type IN ('sales-team', 'regional-sales-managers', 'inside-sales')",
				selectionArgs, null, null, null);

		List<SalesSupport> salesSupports = new ArrayList<SalesSupport>();
		while (cursor.moveToNext()) {
			SalesSupport ss = new SalesSupport(cursor.getInt(0), cursor.getString(1),
					cursor.getString(2));
			ss.setTitle(cursor.getString(3));
			ss.setRegionTitle(cursor.getString(4));
			ss.setEmail(cursor.getString(5));
			ss.setMobile(cursor.getString(6));
			ss.setPhone(cursor.getString(7));
			ss.setFax(cursor.getString(8));
			ss.setTollFree(cursor.getString(9));
			ss.setWebsite(cursor.getString(10));
			ss.setAddress1(cursor.getString(11));
			ss.setAddress2(cursor.getString(12));
			ss.setCityStateZip(cursor.getString(13));
			
			Gson gson = new Gson();
			Type type = new TypeToken<List<String>>(){}.getType();
			List<String> states = gson.fromJson(cursor.getString(14), type);
			ss.setStates(states);
			
			salesSupports.add(ss);
		}

		cursor.close();
		return salesSupports;
	}

	// Dipra-related queries
	public Dipra[] getDipraList(int idCompany) {
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
		String[] columns = { "d.id", "d.title", "d.pdf",
				"d.pdf_filesize" };
		String[] selectionArgs = { Integer.toString(idCompany) };
		// The company id is bound to the placeholder in the join condition, so only the documents
		// joined to this company are returned
		querybuilder
				.setTables("dipra d join companies_dipra j on (d.id = j.id_dipra and j.id_company = ?)");
		// The selection is null because the only placeholder sits in the join condition set above,
		// and SQLite binds the argument wherever that "?" appears in the final statement.
		Cursor cursor = querybuilder.query(db, columns, null, selectionArgs,
				null, null, "id asc");

		// getCount sizes the array before iteration, so index always stays within bounds while
		// moveToNext walks exactly that many rows.
		Dipra[] dipras = new Dipra[cursor.getCount()];

		int index = 0;
		while (cursor.moveToNext())
			dipras[index++] = new Dipra(cursor.getInt(0),
					cursor.getString(1), cursor.getString(2),
					cursor.getString(3));

		cursor.close();
		return dipras;
	}

	// Videos-related queries
	public Video[] getVideoList(int idCompany) {
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
		String[] columns = { "id", "id_company", "key", "title", "url" };
		String[] selectionArgs = { Integer.toString(idCompany) };
		querybuilder.setTables("videos");
		Cursor cursor = querybuilder.query(db, columns, "id_company = ?",
				selectionArgs, null, null, "id asc");

		Video[] videos = new Video[cursor.getCount()];

		int index = 0;
		while (cursor.moveToNext())
			videos[index++] = new Video(cursor.getInt(0), cursor.getInt(1),
					cursor.getString(2), cursor.getString(3),
					cursor.getString(4));

		cursor.close();
		return videos;
	}

	// FAQ-related queries
	public Faq[] getFaqList(int idCompany) {
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
		String[] columns = { "id", "title", "description" };
		String[] selectionArgs = { Integer.toString(idCompany) };
		querybuilder.setTables("faqs");
		Cursor cursor = querybuilder.query(db, columns, "id_company = ?",
				selectionArgs, null, null, "id asc");

		Faq[] faqs = new Faq[cursor.getCount()];

		int index = 0;
		while (cursor.moveToNext())
			faqs[index++] = new Faq(cursor.getInt(0), cursor.getString(1),
					cursor.getString(2));

		cursor.close();
		return faqs;
	}

	// Faq-specific queries
	public Faq getFaq(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
		String[] columns = { "id", "title", "description" };
		String[] selectionArgs = { Integer.toString(id) };
		querybuilder.setTables("faqs");
		Cursor cursor = querybuilder.query(db, columns, "id = ?",
				selectionArgs, null, null, null);

		cursor.moveToFirst();
		Faq faq = new Faq(cursor.getInt(0), cursor.getString(1),
				cursor.getString(2));
		cursor.close();
		return faq;
	}

	// Product-related queries

	// Return a list of all the products in the database
	public List<Searchable> getAllProductsList() {
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
		String[] columns = { "id", "id_parent", "id_company", "uuid", "title",
				"photo", "description", "record_type" };
		querybuilder.setTables("products");
		Cursor cursor = querybuilder.query(db, columns, null, null, null, null,
				"id_company, title");

		List<Searchable> products = new ArrayList<Searchable>();
		while (cursor.moveToNext()) {
			products.add(new Product(cursor.getInt(0), cursor.getInt(1),
					cursor.getInt(2), cursor.getString(3),
					cursor.getString(4), cursor.getString(5),
					cursor.getString(6), cursor.getString(7)));
		}

		cursor.close();
		return products;
	}

	// Return the products of the given company that have the given parent
	public List<Product> getProductList(int idCompany, int idParent) {
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
		String[] columns = { "id", "id_parent", "id_company", "uuid", "title",
				"photo", "description", "record_type" };
		String[] selectionArgs = { Integer.toString(idCompany),
				Integer.toString(idParent) };
		querybuilder.setTables("products");
		Cursor cursor = querybuilder.query(db, columns, "id_company = ? AND id_parent = ?",
				selectionArgs, null, null, null);

		List<Product> products = new ArrayList<Product>();
		while (cursor.moveToNext()) {
			products.add(new Product(cursor.getInt(0), cursor.getInt(1),
					cursor.getInt(2), cursor.getString(3), cursor
							.getString(4), cursor.getString(5),
					cursor.getString(6), cursor.getString(7)));
		}

		cursor.close();
		return products;
	}

	// Return the details for a single product
	public Product getProduct(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
		String[] columns = { "id", "id_parent", "id_company", "uuid", "title",
				"photo", "description", "record_type" };
		String[] selectionArgs = { Integer.toString(id) };
		querybuilder.setTables("products");
		Cursor cursor = querybuilder.query(db, columns, "id = ?",
				selectionArgs, null, null, null);

		cursor.moveToFirst();
		Product product = new Product(cursor.getInt(0), cursor.getInt(1),
				cursor.getInt(2), cursor.getString(3), cursor.getString(4),
				cursor.getString(5), cursor.getString(6), cursor.getString(7));
		cursor.close();
		return product;
	}

	// PDF-related queries
	public List<PDF> getPDFList(int idProduct) {
		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
		String[] columns = { "id", "id_product", "title", "pdf", "type" };
		String[] selectionArgs = { Integer.toString(idProduct) };
		querybuilder.setTables("product_pdfs");
		Cursor cursor = querybuilder.query(db, columns, "id_product = ?",
				selectionArgs, null, null, null);

		List<PDF> pdfs = new ArrayList<PDF>();
		while (cursor.moveToNext())
			pdfs.add(new PDF(cursor.getInt(0), cursor.getInt(1), cursor
					.getString(2), cursor.getString(3), cursor
					.getString(4)));

		cursor.close();
		return pdfs;
	}
}
